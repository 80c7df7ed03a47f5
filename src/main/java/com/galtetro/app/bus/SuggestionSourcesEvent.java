/*
 * Holds a list of Suggestion objects and a list of Integer types in public fields, storing both
 * references exactly as they were passed to the constructor.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.Suggestion;

import java.util.ArrayList;

public class SuggestionSourcesEvent {

    public ArrayList<Suggestion> suggestions;
    public ArrayList<Integer> types;

    public SuggestionSourcesEvent(ArrayList<Suggestion> suggestion, ArrayList<Integer> types){
        suggestions = suggestion;
        this.types = types;
    }
}

/*
 * Bundles a status string with one Suggestion in public, non-final fields that any receiver can
 * read or overwrite.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.Suggestion;

public class SuggestionEditSourceEvent {

    public Suggestion suggestion;
    public String stat;

    public SuggestionEditSourceEvent(String stat, Suggestion suggestion){
        this.stat = stat;
        this.suggestion = suggestion;
    }

}

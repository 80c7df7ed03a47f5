package com.galtetro.app.data;

import android.text.TextUtils;

import com.galtetro.app.R;

/**
 * SuggestionsType to handle the subscription type in which each Suggestion element is related to.
 */
public enum SuggestionType {

    MOST_LISTENED (0),
    SUBSCRIPTION (1),
    CATEGORY (2),
    LIKED (3);

    private int type;

    SuggestionType(int type){
        this.type = type;
    }

    /**
     * Numeric code that fromInt maps back to this constant.
     */
    public int getType(){
        return type;
    }

    /**
     * Returns the SuggestionType to which an int related
     *
     * @param type The SuggestionType in int value.
     */
    public static SuggestionType fromInt(int type){
        // Codes 0 to 3 match getType. Any other value falls back to MOST_LISTENED, so null is
        // never returned.
        SuggestionType suggestionType;
        switch(type){
            case 0:
                suggestionType = SuggestionType.MOST_LISTENED;
                break;
            case 1:
                suggestionType = SuggestionType.SUBSCRIPTION;
                break;
            case 2:
                suggestionType = SuggestionType.CATEGORY;
                break;
            case 3:
                suggestionType = SuggestionType.LIKED;
                break;
            default:
                suggestionType = SuggestionType.MOST_LISTENED;
        }
        return suggestionType;
    }

    /**
     * Returns the specific SuggestionType expressed by a String
     *
     * @param type The SuggestionType in String value.
     */
    public static SuggestionType fromString(String type){
        // Matching is exact and case-sensitive on the constant names. Null or any other string
        // leaves MOST_LISTENED, whereas valueOf would throw.
        SuggestionType suggestionType = SuggestionType.MOST_LISTENED;
        if(TextUtils.equals(type, "MOST_LISTENED")){
            suggestionType = SuggestionType.MOST_LISTENED;
        }
        else if(TextUtils.equals(type, "SUBSCRIPTION")){
            suggestionType = SuggestionType.SUBSCRIPTION;
        }
        else if(TextUtils.equals(type, "CATEGORY")){
            suggestionType = SuggestionType.CATEGORY;
        }
        else if(TextUtils.equals(type, "LIKED")){
            suggestionType = SuggestionType.LIKED;
        }

        return suggestionType;
    }

    /**
     * Returns the resource's id from a SuggestionType.
     *
     * @return The resource identify of the SuggestionType.
     */
    public int getStringResource(){
        // Stays 0 only for a constant that has no case below.
        int suggestionTypeResource = 0;
        switch (this){
            case MOST_LISTENED:
                suggestionTypeResource = R.string.suggestion_type_most_listened;
                break;
            case SUBSCRIPTION:
                suggestionTypeResource = R.string.suggestion_type_subscription;
                break;
            case CATEGORY:
                suggestionTypeResource = R.string.suggestion_type_category;
                break;
            case LIKED:
                suggestionTypeResource = R.string.suggestion_type_liked;
                break;
        }
        return suggestionTypeResource;
    }

}

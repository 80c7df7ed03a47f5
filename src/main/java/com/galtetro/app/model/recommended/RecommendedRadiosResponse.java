/*
 * Gson target for the recommended radios answer: a list of radios alongside a status and an error
 * constant. The error stays null when the answer carries no error field.
 */
package com.galtetro.app.model.recommended;

import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Stat;

import java.util.List;

public class RecommendedRadiosResponse {

    private RecommendedError error;

    private Stat stat;

    private List<Radio> recommendedRadios;

    public RecommendedError getError() {
        return error;
    }

    public void setError(RecommendedError error) {
        this.error = error;
    }

    public List<Radio> getRecommendedRadios() {
        return recommendedRadios;
    }

    public void setRecommendedRadios(List<Radio> recommendedRadios) {
        this.recommendedRadios = recommendedRadios;
    }

    public Stat getStat() {
        return stat;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }
}

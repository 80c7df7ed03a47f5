/*
 * Pairs each player error kind with the string resource that explains it to the user.
 */
package com.galtetro.app.player.model

import com.galtetro.app.R

enum class ErrorType(val errorRes: Int) {
    REDIRECTION_40X(R.string.player_error_redirections_40X),
    REDIRECTION_50X(R.string.player_error_redirections_50X),
    DIAGNOSIS_500(R.string.player_error_diagnosis_500),
    DIAGNOSIS_A(R.string.player_error_diagnosis_A),
    DIAGNOSIS_B(R.string.player_error_diagnosis_B),
    DIAGNOSIS_C(R.string.player_error_diagnosis_C),
    DEFAULT(R.string.player_error_diagnosis_D),
    /**
     * 0 is no valid resource id, so RETRY has no message text.
     */
    RETRY(0)
}

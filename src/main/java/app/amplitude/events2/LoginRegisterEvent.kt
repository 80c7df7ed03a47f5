/*
 * Holds a "click_login_register" analytics event: whether the login succeeded, its type and
 * provider, and a list of error messages with an error count, each mapped by @SerializedName to
 * its JSON key. The transient tracked flag and eventName stay out of Gson's output, and tracked
 * also stays out of equals and hashCode.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.google.gson.annotations.SerializedName

class LoginRegisterEvent(

    @SerializedName("login_success")
    private var success: Boolean = false,

    @SerializedName("login_type")
    private var loginType: LoginType = LoginType.LOGIN,

    @SerializedName("login_provider")
    private var loginProvider: LoginProvider = LoginProvider.EMAIL,

    @SerializedName("login_error_history")
    private var errorHistory: List<String> = mutableListOf(),

    @SerializedName("login_error_number")
    private var errorNumber: Int = 0
) : AnalyticsEvent() {

    /**
     * Plain mutable flag, left out of equals, hashCode and toString, so setting it never changes
     * equality.
     */
    @Transient
    var tracked = false

    @Transient
    override var eventName: String? = "click_login_register"

    /**
     * errorHistory compares element by element in order, so the same errors in another order make
     * the events unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginRegisterEvent) return false
        if (success != other.success) return false
        if (loginType != other.loginType) return false
        if (loginProvider != other.loginProvider) return false
        if (errorHistory != other.errorHistory) return false

        return errorNumber == other.errorNumber
    }

    /**
     * success contributes 1 or 0 and errorNumber is added as is; for example, success true gives
     * 1, then 31 * 1 + loginType's hash, and so on through the list's ordered element hash.
     */
    override fun hashCode(): Int {
        var result = if (success) 1 else 0
        result = 31 * result + loginType.hashCode()
        result = 31 * result + loginProvider.hashCode()
        result = 31 * result + errorHistory.hashCode()
        result = 31 * result + errorNumber
        return result
    }

    override fun toString(): String =
        "LoginRegisterEvent(success=" + success +
            ", loginType=" + loginType +
            ", loginProvider=" + loginProvider +
            ", errorHistory=" + errorHistory +
            ", errorNumber=" + errorNumber +
            ")"

    fun isLoginSuccess() = success

    fun setLoginSuccess(success: Boolean) {
        this.success = success
    }

    fun getLoginProvider(): LoginProvider = loginProvider

    fun setLoginProvider(loginProvider: LoginProvider) {
        this.loginProvider = loginProvider
    }

    fun setLoginType(loginType: LoginType) {
        this.loginType = loginType
    }

    fun setLoginErrorNumber(errorNumber: Int) {
        this.errorNumber = errorNumber
    }

    /**
     * Returns the held list itself, not a copy.
     */
    fun getLoginErrorHistory(): List<String> = errorHistory
}

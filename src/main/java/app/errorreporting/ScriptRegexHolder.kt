package app.errorreporting

object ScriptRegexHolder {
    val regex = Regex("/\\*\\! (.*?) \\*/.*", RegexOption.DOT_MATCHES_ALL)
}

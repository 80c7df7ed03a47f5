package app.segments

/**
 * Interface defines clients who can persist and process third party data
 */
internal interface ThirdPartyDataSink {
    /**
     * Method persists [thirdPartyData] as event and process whenever it could
     *
     * @param thirdPartyData third party data to persist
     */
    fun persist(thirdPartyData: Map<String, List<String>>)
}

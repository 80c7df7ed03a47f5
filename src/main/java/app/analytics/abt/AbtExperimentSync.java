/*
 * Keeps the analytics connector's conditional user properties for one app id in step with a list
 * of experiment maps. setReplacementExperiments converts every map to an AbtExperiment, then
 * updateExperiments clears properties whose names left the list and sets properties only for names
 * not yet present, never holding more than the connector's limit. clearAllExperiments removes
 * every property for the app id. The public methods check the connector first, so the private
 * helpers assume it is non-null, and the limit is fetched once and cached in maxUserProperties.
 */
package app.analytics.abt;

import android.content.Context;

import analytics.AnalyticsConnector;

import com.google.firebase.abt.AbtException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbtExperimentSync {

    private final AnalyticsConnector analyticsConnector;
    private final String appId;
    /**
     * Null until getMaxUserProperties first asks the connector; after that the cached value is
     * used for the life of this object, even if the connector's answer would change.
     */
    private Integer maxUserProperties;

    public AbtExperimentSync(Context context, AnalyticsConnector analyticsConnector, String appId) {
        this.analyticsConnector = analyticsConnector;
        this.appId = appId;
        this.maxUserProperties = null;
    }

    private void setConditionalProperty(AnalyticsConnector.ConditionalUserProperty conditionalUserProperty) {
        analyticsConnector.setConditionalUserProperty(conditionalUserProperty);
    }

    /**
     * Starts from a fresh read of the connector's properties, so stale ones must be cleared before
     * this runs or they still count against the limit. Before each add, entries are cleared from
     * the head of the deque until a slot is free, and each new property joins the tail, so
     * properties from the read go before ones added in this call. Example with limit 3, if the
     * read returns B, C: adding D gives B, C, D; adding E first clears B, leaving C, D, E.
     */
    private void addExperimentsWithLimit(List<AbtExperiment> experiments) {
        Deque<AnalyticsConnector.ConditionalUserProperty> sortedExperiments = new ArrayDeque<>(getExistingExperiments());
        int conditionalUserPropertyLimit = getMaxUserProperties();

        for (AbtExperiment activeExperiment : experiments) {

            // The entry is cleared on the connector as well as dropped from the deque, so the
            // count here matches what is set.
            while (sortedExperiments.size() >= conditionalUserPropertyLimit) {
                clearExperimentProperty(sortedExperiments.pollFirst().name);
            }

            AnalyticsConnector.ConditionalUserProperty conditionalUserProperty =
                    activeExperiment.toConditionalUserProperty(appId);

            setConditionalProperty(conditionalUserProperty);
            sortedExperiments.offer(conditionalUserProperty);
        }
    }

    /**
     * Converts a list of experiment maps to AbtExperiments.
     */
    private static List<AbtExperiment> toExperiments(List<Map<String, String>> experiments)
            throws AbtException {
        List<AbtExperiment> abtExperiments = new ArrayList<>();

        for (Map<String, String> experiment : experiments) {
            abtExperiments.add(AbtExperiment.fromMap(experiment));
        }

        return abtExperiments;
    }

    /**
     * Returns the conditional user properties currently set for this app id.
     */
    private List<AnalyticsConnector.ConditionalUserProperty> getExistingExperiments() {

        return analyticsConnector.getConditionalUserProperties(appId, "");
    }

    /**
     * Returns the experiments whose names are not among the known active experiment names.
     */
    private ArrayList<AbtExperiment> filterNewExperiments(
            List<AbtExperiment> abtExperiments, Set<String> knownActiveExperimentNames) {

        ArrayList<AbtExperiment> experimentsToAdd = new ArrayList<>();

        for (AbtExperiment abtExperiment : abtExperiments) {
            // Compared by name only, so an experiment already set is not written again even if its
            // other fields differ.
            if (!knownActiveExperimentNames.contains(abtExperiment.getName())) {
                experimentsToAdd.add(abtExperiment);
            }
        }

        return experimentsToAdd;
    }

    /**
     * Returns the properties whose names are not among the active experiment names.
     */
    private ArrayList<AnalyticsConnector.ConditionalUserProperty> filterStaleExperiments(
            List<AnalyticsConnector.ConditionalUserProperty> conditionalUserProperties,
            Set<String> activeExperimentNames) {

        ArrayList<AnalyticsConnector.ConditionalUserProperty> experimentsToClear = new ArrayList<>();

        for (AnalyticsConnector.ConditionalUserProperty conditionalUserProperty : conditionalUserProperties) {
            if (!activeExperimentNames.contains(conditionalUserProperty.name)) {
                experimentsToClear.add(conditionalUserProperty);
            }
        }

        return experimentsToClear;
    }

    /**
     * Returns how many user properties are allowed for this app id; the first response is cached.
     */
    private int getMaxUserProperties() {

        if (maxUserProperties == null) {
            maxUserProperties = analyticsConnector.getMaxUserProperties(appId);
        }

        return maxUserProperties;
    }

    /** Clears the conditional user property of the given experiment. */
    private void clearExperimentProperty(String experimentName) {
        analyticsConnector.clearConditionalUserProperty(experimentName, null, null);
    }

    /** Clears the conditional user properties of the given experiments. */
    private void clearExperiments(Collection<AnalyticsConnector.ConditionalUserProperty> experiments) {

        for (AnalyticsConnector.ConditionalUserProperty experiment : experiments) {

            clearExperimentProperty(experiment.name);
        }
    }

    private void updateExperiments(List<AbtExperiment> experiments)
            throws AbtException {
        if (experiments.isEmpty()) {
            // No experiments remain, so every existing one is cleared.
            clearAllExperiments();
            return;
        }

        // Names from the incoming list decide which existing properties are stale.
        Set<String> newActiveExperimentNames = new HashSet<>();

        for (AbtExperiment newActiveExperiment : experiments) {
            newActiveExperimentNames.add(newActiveExperiment.getName());
        }

        List<AnalyticsConnector.ConditionalUserProperty> knownActiveExperiments = getExistingExperiments();
        // Names read before any clearing decide which incoming experiments count as new.
        Set<String> knownActiveExperimentNames = new HashSet<>();

        for (AnalyticsConnector.ConditionalUserProperty existingExperiment : knownActiveExperiments) {
            knownActiveExperimentNames.add(existingExperiment.name);
        }

        // Stale properties are cleared before the additions so the fresh read inside
        // addExperimentsWithLimit sees the freed slots. Example: existing A, B, C with incoming B,
        // C, D clears A and then adds only D.
        clearExperiments(filterStaleExperiments(knownActiveExperiments, newActiveExperimentNames));
        addExperimentsWithLimit(filterNewExperiments(experiments, knownActiveExperimentNames));
    }

    private void checkAnalyticsAvailable() throws AbtException {
        // Each public entry calls this first, so a missing connector surfaces as an AbtException
        // instead of a NullPointerException in the helpers.
        if (analyticsConnector == null) {
            throw new AbtException(
                    "The Analytics SDK is not available. Please check that the Analytics SDK is "
                            + "included in your app dependencies.");
        }
    }

    public void clearAllExperiments()
            throws AbtException {
        checkAnalyticsAvailable();
        clearExperiments(getExistingExperiments());
    }

    public void setReplacementExperiments(
            List<Map<String, String>> experiments) throws AbtException {
        // Availability is checked before the list, so with no connector even a null list yields
        // AbtException.
        checkAnalyticsAvailable();

        if (experiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }

        // Every map is converted before any property changes, so if a map fails to convert,
        // nothing on the connector has been cleared or set.
        updateExperiments(toExperiments(experiments));
    }
}

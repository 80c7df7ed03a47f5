/*
 * Experiment assignment: a test's id and name with the user's cohort.
 */
package com.galtetro.app.model

data class AmplitudeTestItem(
  val testId: Long,
  val testName: String,
  val userCohort: String
)

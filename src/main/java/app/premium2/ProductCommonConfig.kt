/*
 * Holds a screen title and optional light and dark backgrounds.
 */
package app.premium2

data class ProductCommonConfig(
  val backgroundLight: Int?, val backgroundDark: Int?, val screenTitle: String
)

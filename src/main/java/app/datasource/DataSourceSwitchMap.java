/*
 * Lookup table from CRDataSource ordinals to case numbers, filled once at class load. DISK maps to
 * 1, CLOUD maps to 2, and any other constant keeps the array default of 0.
 */
package app.datasource;

import com.vicpin.cleanrecycler.repository.datasource.CRDataSource;

/**
 * Maps {@link CRDataSource} constants to switch case indices.
 */
public final class DataSourceSwitchMap {
  public static final int[] $SwitchMap$com$vicpin$cleanrecycler$repository$datasource$CRDataSource = new int[CRDataSource.values().length];

  static {
    $SwitchMap$com$vicpin$cleanrecycler$repository$datasource$CRDataSource[CRDataSource.DISK.ordinal()] = 1;
    $SwitchMap$com$vicpin$cleanrecycler$repository$datasource$CRDataSource[CRDataSource.CLOUD.ordinal()] = 2;
  }
}

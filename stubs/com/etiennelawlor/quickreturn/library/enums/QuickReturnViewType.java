/*
 * Stand-in for QuickReturn's QuickReturnViewType (com.etiennelawlor:quickreturn, not served by
 * any registry; own code): which views hide and come back on scroll.
 */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType { HEADER, FOOTER, BOTH }

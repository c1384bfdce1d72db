package com.whiteelephant.monthpicker;

/**
 * Stand-in for the monthpicker library's dialog, which no registry serves. Main2Activity only
 * declares a Builder field, so the stand-in holds just the two types.
 */
public class MonthPickerDialog {

    public static class Builder {
    }
}

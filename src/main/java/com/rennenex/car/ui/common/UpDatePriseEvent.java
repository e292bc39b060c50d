/*
 * Holds a praise flag and its count, both as strings, in public fields the constructor sets.
 */
package com.rennenex.car.ui.common;

public class UpDatePriseEvent {

    public String isPrised;
    public String prised_count;

    public UpDatePriseEvent(String isPrised, String prised_count) {

        this.isPrised = isPrised;
        this.prised_count = prised_count;

    }

}

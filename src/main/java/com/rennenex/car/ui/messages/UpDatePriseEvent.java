/*
 * Carries a story id together with isPrised and prised_count, all held as strings.
 */
package com.rennenex.car.ui.messages;

public class UpDatePriseEvent {
    public String isPrised;
    public String prised_count;
    public String story_id;

    public UpDatePriseEvent(String ispris, String count, String id) {
        this.isPrised = ispris;
        this.prised_count = count;
        this.story_id = id;

    }
}

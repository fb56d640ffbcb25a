/*
 * Plain holder for one price-comparison entry, with string fields set and read through
 * package-private setters and getters. Every string field stays null until set, and lowest starts
 * false. Implementing Serializable lets an instance be written with Java serialization.
 */
package com.lanrerel.android.calculator;

import java.io.Serializable;

class PriceComparison implements Serializable {
    private String currency;
    private String number_input;
    private String price_input;
    private String items_input;
    private String quantity_input;
    private String actual_unit;
    private String base_unit;
    private String unit_price;
    /**
     * Package-visible, so it can be read directly as well as through getIsLowest.
     */
    boolean lowest;

    // Constructor
    PriceComparison() {
        super();
    }

    String getActualUnit() {
        return this.actual_unit;
    }

    String getBaseUnit() {
        return this.base_unit;
    }

    String getCurrency() {
        return this.currency;
    }

    /**
     * Returns the flag set by setIsLowest, or false if it was never set.
     */
    boolean getIsLowest() {
        return this.lowest;
    }

    String getItemsInput() {
        return this.items_input;
    }

    String getNumberInput() {
        return this.number_input;
    }

    String getPriceInput() {
        return this.price_input;
    }

    String getQuantityInput() {
        return this.quantity_input;
    }

    String getUnitPrice() {
        return this.unit_price;
    }

    void setActualUnit(String actual_unit) {
        this.actual_unit = actual_unit;
    }

    void setBaseUnit(String base_unit) {
        this.base_unit = base_unit;
    }

    void setCurrency(String currency) {
        this.currency = currency;
    }

    void setIsLowest(boolean lowest) {
        this.lowest = lowest;
    }

    void setItemsInput(String items_input) {
        this.items_input = items_input;
    }

    void setNumberInput(String number_input) {
        this.number_input = number_input;
    }

    void setPriceInput(String price_input) {
        this.price_input = price_input;
    }

    void setQuantityInput(String quantity_input) {
        this.quantity_input = quantity_input;
    }

    void setUnitPrice(String unit_price) {
        this.unit_price = unit_price;
    }

}

package com.michael.healthbox.models.me.ui

/**
 * One province of province.json with its cities and their areas.
 */
data class Province(val name: String, val city: List<City>) {
    /**
     * area holds the names of the city's areas as plain strings.
     */
    data class City(val name: String, val area: List<String>)
}

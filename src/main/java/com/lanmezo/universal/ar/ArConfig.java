/*
 * Moshi model of a call's AR settings; the unit is METRIC whenever the JSON leaves it out.
 */
package com.lanmezo.universal.ar;

import com.squareup.moshi.Json;

import app.ar.upload.UnitSystem;

/**
 * AR settings of a call (may be absent): the unit the distances are shown in.
 */
public class ArConfig {

    @Json(name = "unit")
    public UnitSystem unit = UnitSystem.METRIC;
}

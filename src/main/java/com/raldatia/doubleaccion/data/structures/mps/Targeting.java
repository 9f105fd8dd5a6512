package com.raldatia.doubleaccion.data.structures.mps;

import java.util.HashMap;

import org.parceler.Parcel;

/**
 * Custom targeting of an ad unit: each JSON key with its value, sent as is with the ad request.
 */
@Parcel
public class Targeting extends HashMap<String, String> {

}

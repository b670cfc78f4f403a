package com.renvinor.app.model;

import java.util.Map;

/**
 * Carries Map<String, String> as its type argument. Seller reads its b field to parse recharge
 * providers.
 */
class StringMapType extends n3.a_2<Map<String, String>> {
    public StringMapType() {}
}

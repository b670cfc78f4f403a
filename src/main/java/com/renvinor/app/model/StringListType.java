package com.renvinor.app.model;

import java.util.List;

/**
 * Exists to carry List<String> as its type argument. AppConfig reads its b field to parse the
 * ticket footer.
 */
class StringListType extends n3.a_2<List<String>> {
    public StringListType() {}
}

// Stand-in for fastjson's SerializerFeature flags honoured by JSON.toJSONString.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    /** A null collection field is written as []. */
    WriteNullListAsEmpty,
    /** Null fields are written as null instead of being left out. */
    WriteMapNullValue,
    /** Output is indented. */
    PrettyFormat
}

package com.talrovio.android.framework.http.annotation;

import com.talrovio.android.framework.http.app.ResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a result class: its answers are parsed by the given parser.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpResponse {

    Class<? extends ResponseParser> parser();
}

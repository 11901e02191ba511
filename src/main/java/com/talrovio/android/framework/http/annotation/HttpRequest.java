package com.talrovio.android.framework.http.annotation;

import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a RequestParams class is sent: the builder turns host and path into the URL.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {

    String host();

    String path();

    Class<? extends ParamsBuilder> builder();
}

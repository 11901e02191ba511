/*
 * Application class inheriting all behaviour unchanged from OneSDKApplication.
 */
package com.obrifen;

import com.talrovio.openapi.OneSDKApplication;

public class GameApplication extends OneSDKApplication {}

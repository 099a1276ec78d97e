/*
 * Abstract base for anonymous Callback implementations passed to API.request.
 */
package com.garlavia;

abstract public class APICallback implements Callback {}

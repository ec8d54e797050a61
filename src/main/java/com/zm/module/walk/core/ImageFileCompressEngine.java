/*
 * Declares an empty public class with no fields or methods.
 */
package com.zm.module.walk.core;

public class ImageFileCompressEngine {
}

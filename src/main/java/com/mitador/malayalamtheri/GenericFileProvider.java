/*
 * Subclasses FileProvider without adding behaviour, giving the app its own provider class.
 */
package com.mitador.malayalamtheri;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }

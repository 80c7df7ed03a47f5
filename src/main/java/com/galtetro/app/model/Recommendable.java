/*
 * A contract for items that expose just a name and an image.
 */
package com.galtetro.app.model;

public interface Recommendable {
    String getName();

    String getImage();
}

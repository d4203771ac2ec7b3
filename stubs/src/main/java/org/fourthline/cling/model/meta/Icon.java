// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// one icon of a device description.
package org.fourthline.cling.model.meta;

import java.net.URI;

public class Icon {
    private final String mimeType;
    private final int width;
    private final int height;
    private final int depth;
    private final URI uri;

    public Icon(String mimeType, int width, int height, int depth, URI uri) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.uri = uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public URI getUri() {
        return uri;
    }
}

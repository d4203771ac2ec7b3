/*
 * Holds one page of a file listing: start, end and next positions plus a list of FileBean images.
 * toString reads id and result through the inherited getters and the detail through getDetail.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import com.selvetro.joopic.cbpro.bean.FileBean;

import java.util.List;

public class FileListResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // Builds the text from id, result and the detail's own toString, in that order.
        return "  id:" + getId() + "   result:" + getResult() + "  detail:" + getDetail().toString();
    }

    public class Detail {
        private int start;
        private int end;
        private int next;
        private List<FileBean> images;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getNext() {
            return next;
        }

        public List<FileBean> getImages() {
            return images;
        }

        @Override
        public String toString() {
            // Opens the image block with "{", adds a newline and the FileBean's text for each
            // image, then closes it. A null or empty list prints "{}".
            String imagesString = "{";
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    FileBean b = images.get(i);
                    imagesString += " \n" + b.toString();
                }
            }
            imagesString += "}";
            // next is not part of this text; only start, end and the image block are.
            return "  start:" + start + "  end:" + end + "    images:" + imagesString;
        }
    }
}

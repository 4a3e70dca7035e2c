/*
 * Packs a delivery note's type and number together with the bytes of its image file, so the image
 * can be posted. create reads the whole file at the item's image path.
 */
package com.syrazo.hytwms.entity.post;

import com.syrazo.hytwms.entity.delivery.LgDeliveryItem;
import com.alrevia.util.FileSystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class LgDeliveryItemImagePost {

    public int noteType;
    public int noteSysNo;
    public byte[] imgBase64;

    public static LgDeliveryItemImagePost create(LgDeliveryItem order) throws IOException {

        LgDeliveryItemImagePost item = new LgDeliveryItemImagePost();

        item.noteType = order.NoteType;
        item.noteSysNo = order.NoteSysNo;

        // A missing or unreadable file makes this throw IOException, and no post object is
        // returned.
        item.imgBase64 = FileSystemUtils.copyToByteArray(new File(order.getImagePath()));

        return item;
    }

    @Override
    public String toString() {
        // The whole byte array is printed element by element, so the string grows with the image
        // size.
        return "LgDeliveryItemImagePost [noteType=" + noteType + ", noteSysNo=" + noteSysNo + ", imgBase64="
                + Arrays.toString(imgBase64) + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
                + ", toString()=" + super.toString() + "]";
    }

}

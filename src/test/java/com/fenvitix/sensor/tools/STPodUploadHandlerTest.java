/*
 * Checks the proof-of-delivery photo upload. Photos stored with status CREATED are sent one after
 * another, either for one shipment or, with no shipment, for all of them. Each result goes to the
 * listener, and a full run ends with finished and a done broadcast. At the first failure the chain
 * stops: the failed and untried photos stay CREATED and nothing is broadcast.
 */
package com.fenvitix.sensor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvitix.sensor.STAppTest;
import com.fenvitix.sensor.model.shipment.STShipmentDetailPhoto;
import com.fenvitix.sensor.model.shipment.STShipmentInfo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class STPodUploadHandlerTest extends STAppTest {
    /**
     * Listener callbacks in the order they arrive; upload clears the list before each run.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Null content writes no file, so that photo cannot be read; an empty string writes a file of
     * zero bytes.
     */
    private void photo(String id, String shipmentId, String content) throws Exception {
        File file = new File(app.getFilesDir(), id + ".jpg");
        if (content != null) {
            Files.write(file.toPath(), content.getBytes());
        }
        new STShipmentDetailPhoto(id, shipmentId, file.getPath(), "CREATED").store(app);
    }

    private void upload(String shipmentId) throws Exception {
        events.clear();
        STShipmentInfo shipmentInfo = null;
        // A null id passes a null shipment, which makes the handler upload the created photos of
        // every shipment.
        if (shipmentId != null) {
            shipmentInfo = new STShipmentInfo();
            shipmentInfo.setId(shipmentId);
        }
        STPodUploadHandler handler = new STPodUploadHandler(shipmentInfo);
        handler.setListener(new STPodUploadHandler.STPodUploadHandlerListener() {
            @Override
            public void onUploadStarted(STShipmentDetailPhoto detailPhoto) {
            }

            @Override
            public void onUploadSuccess(STShipmentDetailPhoto detailPhoto) {
                events.add("uploaded " + detailPhoto.getId());
            }

            @Override
            public void onUploadFailed(STShipmentDetailPhoto detailPhoto, String message) {
                events.add("failed " + detailPhoto.getId() + ": " + message);
            }

            @Override
            public void onUploadFinished() {
                events.add("finished");
            }
        });
        handler.startPodUpload(app);
        // A success is always followed by another event, so the run has ended once the last event
        // is finished or failed.
        waitFor(() -> !events.isEmpty() && !events.get(events.size() - 1).startsWith("uploaded"));
    }

    private List<String> podIds(String status) {
        List<String> ids = new ArrayList<>();
        for (STShipmentDetailPhoto detailPhoto : STDatabaseHandler.getInstance(app).getShipmentPodList(status)) {
            ids.add(detailPhoto.getId());
        }
        // Sorted so the comparison does not rest on the order the database returns rows in.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void uploadsTheCreatedPhotosOfAShipmentThenOfAll() throws Exception {
        photo("a1", "A", "first");
        photo("a2", "A", "second");
        photo("b1", "B", "third");

        upload("A");
        assertEquals(Arrays.asList("uploaded a1", "uploaded a2", "finished"), events);
        assertEquals(2, api.getPods("A").size());
        // Uploaded photos leave the CREATED list; b1 belongs to another shipment, so it stays.
        assertEquals(Arrays.asList("b1"), podIds("CREATED"));
        assertEquals(STPodUploadHandler.POD_UPLOAD_DONE_INTENT_FILTER, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // With no shipment the remaining B photo is sent, and its bytes arrive exactly as written.
        upload(null);
        assertEquals("third", new String(api.getPods("B").get(0)));
        assertTrue(podIds("CREATED").isEmpty());
    }

    @Test
    public void aRefusedOrUnsentPhotoIsCreatedAgainAndStopsTheChain() throws Exception {
        // The empty file is refused with status 400, which becomes the failure message, and e2 is
        // never tried.
        photo("e1", "E", "");
        photo("e2", "E", "fine");
        // No file exists for m1, so its failure message names the missing file's path.
        photo("m1", "M", null);

        upload("E");
        assertEquals(Arrays.asList("failed e1: 400"), events);
        assertTrue(api.getPods("E").isEmpty());

        upload("M");
        assertTrue(events.get(0).startsWith("failed m1: ") && events.get(0).contains("m1.jpg"));
        // All three are CREATED again: the two failed photos and the never-tried e2.
        assertEquals(Arrays.asList("e1", "e2", "m1"), podIds("CREATED"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}

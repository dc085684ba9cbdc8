/*
 * Exercises THAvoscloud's bridge to cloud storage. A schema string registers a class with typed
 * fields, and objects are serialized to JSON by that schema. Score and tap boards are uploaded and
 * ranked, and files are listed and downloaded. Every call answers the game with a
 * JNISendGameMessage line made of the logic name, the msgID and the param, which answer() checks
 * and strips. The instance initializer launches GravityBall before the avos field is read, because
 * initializers run in text order.
 */
package org.dordevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.util.Base64;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class THAvoscloudTest {
    /**
     * The format is the class name, a colon, then type:field pairs separated by semicolons. Each
     * listed type appears once, so serialization of every type is covered.
     */
    private static final String RANKS = "Ranks:int:score;long:big;float:f;double:d;bool:b1;boolean:b2;string:name;"
            + "date:when;byte[]:raw;avfile:file;avobject:ref;string:imei;int:tapCount";

    {
        Game.start();
    }

    private final THAvoscloud avos = (THAvoscloud) THAvoscloud.getJavaObject();

    /** "msgID param" of the last message that reached the game for this game logic. */
    private static String answer(String logic) {
        String line = Game.last("JNISendGameMessage");
        assertTrue(line, line.startsWith(logic + " "));
        // Returns the msgID and param, for example "1 []" for an empty board sent in reply to
        // msgID 1.
        return line.substring(logic.length() + 1);
    }

    @Test
    public void schemaBuildsInTheCloudAndSerializesEveryType() throws Exception {
        avos.RegisterClass(RANKS);
        avos.BuildDataBaseInCloud();
        // Right after the build the board is empty, so the reply to msgID 1 is an empty array.
        avos.getRankInfo("board", 1, 10);
        assertEquals("1 []", answer("board"));

        AVObject ref = new AVObject("Ranks");
        ref.save();
        AVObject o = new AVObject("Ranks");
        Date when = new Date(1234567);
        // Pairs of field name and value. "unlisted" is not in the schema and must be left out of
        // the JSON.
        Object[] values = {"score", 7, "big", 1000000, "f", 0.5, "d", 2.25, "b1", true, "b2", false,
                "name", "ann", "when", when, "raw", new byte[] {1, 2, 3}, "file", new AVFile("a.txt", "abc".getBytes()),
                "ref", ref, "unlisted", 1};
        for (int i = 0; i < values.length; i += 2) {
            o.put((String) values[i], values[i + 1]);
        }
        o.save();

        JSONObject j = new JSONObject(avos.AVObjectToJsonString(o));
        assertEquals(7, j.getInt("score"));
        assertEquals(1000000L, j.getLong("big"));
        assertEquals(0.5, j.getDouble("f"), 0);
        assertEquals(2.25, j.getDouble("d"), 0);
        assertTrue(j.getBoolean("b1"));
        assertFalse(j.getBoolean("b2"));
        assertEquals("ann", j.getString("name"));
        assertEquals(1234567L, j.getLong("when"));
        assertEquals(Base64.encodeToString(new byte[] {1, 2, 3}, Base64.NO_WRAP), j.getString("raw"));
        // An avfile field adds keys prefixed with its name: Size, Name and objectId. The field
        // itself holds a file URI whose content is the stored bytes.
        assertEquals(3, j.getInt("file.Size"));
        assertEquals("a.txt", j.getString("file.Name"));
        assertEquals(o.getAVFile("file").getObjectId(), j.getString("file.objectId"));
        assertEquals("abc", new String(Files.readAllBytes(new File(new java.net.URI(j.getString("file"))).toPath())));
        // An avobject field serializes to the referenced object's id, and a .objectId key holds
        // that id again.
        assertEquals(ref.getObjectId(), j.getString("ref"));
        assertEquals(ref.getObjectId(), j.getString("ref.objectId"));
        assertEquals(o.getObjectId(), j.getString("objectId"));
        assertEquals(o.getCreatedAt().getTime(), j.getLong("createdAt"));
        // The key for the update time is spelled updateAt.
        assertEquals(o.getUpdatedAt().getTime(), j.getLong("updateAt"));
        assertFalse(j.has("unlisted"));

        // A list gives a JSON array with one object per element, in order.
        JSONArray list = new JSONArray(avos.AVObjectToJsonString(Arrays.asList(o, o)));
        assertEquals(2, list.length());
        assertEquals(o.getObjectId(), list.getJSONObject(1).getString("objectId"));

        try {
            // A class that was never registered makes AVObjectToJsonString throw with this
            // message.
            avos.AVObjectToJsonString(new AVObject("Unknown"));
            fail();
        } catch (Exception expected) {
            assertEquals("AVObjectToJsonString:class not found", expected.getMessage());
        }
    }

    private void upload(String imei, int score) {
        avos.uploadMyScore("score", 10, "{\"name\":\"p" + imei + "\",\"imei\":\"" + imei + "\",\"score\":" + score
                + ",\"time\":1.5,\"life\":3,\"coin\":9}");
    }

    @Test
    public void scoreBoardKeepsEachPlayersBestAndRanks() throws Exception {
        avos.RegisterClass(RANKS);
        upload("A", 50);
        // A first upload answers with msgID 10 and the record as stored.
        assertEquals(10, Integer.parseInt(answer("score").split(" ")[0]));
        assertEquals(50, new JSONObject(answer("score").substring(3)).getInt("score"));
        // A lower score answers with 12 and keeps the best score, 50, stored. A higher score
        // answers with 10 again and replaces it.
        upload("A", 40);
        assertTrue(answer("score").startsWith("12 "));
        assertEquals(50, new JSONObject(answer("score").substring(3)).getInt("score"));
        upload("A", 70);
        assertTrue(answer("score").startsWith("10 "));
        upload("B", 60);
        upload("C", 90);
        // A record with no score is rejected with msgID 11 and an error text.
        avos.uploadMyScore("score", 10, "{\"name\":\"x\",\"imei\":\"D\"}");
        assertEquals("11 param json string error!", answer("score"));

        // Scores are now C 90, A 70 and B 60, so a board of 2 gives C and then A.
        avos.getRankInfo("board", 20, 2);
        JSONArray top = new JSONArray(answer("board").substring(3));
        assertEquals(2, top.length());
        assertEquals("C", top.getJSONObject(0).getString("imei"));
        assertEquals(70, top.getJSONObject(1).getInt("score"));

        // Score 60 ranks 3, because two players, with 90 and 70, are above it.
        avos.getRankByScore("rank", 30, 60);
        assertEquals("30 {\"rank\":3}", answer("rank"));
    }

    @Test
    public void tapBoardOverwritesTheCountAndRanks() throws Exception {
        avos.RegisterClass(RANKS);
        // Unlike scores, tap uploads overwrite, so A's 3 replaces its 5 even though it is lower.
        for (String[] tap : new String[][] {{"A", "5"}, {"B", "8"}, {"A", "3"}}) {
            avos.uploadMyTapScore("tap", 40, "{\"name\":\"n\",\"imei\":\"" + tap[0] + "\",\"tapCount\":" + tap[1] + "}");
            assertEquals(Integer.parseInt(tap[1]), new JSONObject(answer("tap").substring(3)).getInt("tapCount"));
        }
        // A record holding only imei is rejected with 41, which is the tap msgID plus one.
        avos.uploadMyTapScore("tap", 40, "{\"imei\":\"A\"}");
        assertEquals("41 param json string error!", answer("tap"));

        // Counts are now B 8 and A 3, so B comes first and A second with 3.
        avos.getTapRankInfo("tapboard", 50, 5);
        JSONArray board = new JSONArray(answer("tapboard").substring(3));
        assertEquals(2, board.length());
        assertEquals("B", board.getJSONObject(0).getString("imei"));
        assertEquals(3, board.getJSONObject(1).getInt("tapCount"));

        // A count of 3 ranks 2, since only B's 8 is above it.
        avos.getTapRankByScore("taprank", 60, 3);
        assertEquals("60 {\"rank\":2}", answer("taprank"));
    }

    @Test
    public void filePackageListGivesTheReadyRowsOrAnEmptyList() throws Exception {
        for (String status : new String[] {"ready", "draft", "ready"}) {
            AVObject row = new AVObject("FilePackageList");
            row.put("status", status);
            row.save();
        }
        // Before FilePackageList is registered the list is empty, even though rows exist.
        avos.getFilePackageList("files", 70, "");
        assertEquals("70 []", answer("files"));

        avos.RegisterClass("FilePackageList:string:status");
        avos.getFilePackageList("files", 70, "");
        JSONArray rows = new JSONArray(answer("files").substring(3));
        assertEquals(2, rows.length());
        // Only the two rows with status ready come back; the draft row is left out.
        assertEquals("ready", rows.getJSONObject(1).getString("status"));
    }

    @Test
    public void downloadsAStoredFileIntoExternalStorageButNotOutsideIt() throws Exception {
        AVObject pack = new AVObject("FilePackageList");
        pack.put("file", new AVFile("level.bin", new byte[] {9, 8, 7}));
        pack.save();
        String id = pack.getAVFile("file").getObjectId();
        File root = Environment.getExternalStorageDirectory();

        // Saves the file as levels/1.bin under external storage. The answer echoes the param and
        // gives the full path.
        avos.downloadFile("dl", 80, id, "levels", "1.bin", "p1");
        JSONObject ok = new JSONObject(answer("dl").substring(3));
        assertEquals("ok", ok.getString("status"));
        assertEquals("p1", ok.getString("param"));
        assertEquals(root.getPath() + "/levels/1.bin", ok.getString("path"));
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(root, "levels/1.bin").toPath()));

        // A name that climbs out of external storage fails with status fail and no path, and no
        // file is written above the root.
        avos.downloadFile("dl", 80, id, "levels", "../../escaped.bin", "p2");
        JSONObject fail = new JSONObject(answer("dl").substring(3));
        assertEquals("fail", fail.getString("status"));
        assertFalse(fail.has("path"));
        assertFalse(new File(root.getParentFile(), "escaped.bin").exists());
    }
}

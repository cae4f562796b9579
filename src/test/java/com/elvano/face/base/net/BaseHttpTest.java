/*
 * Tests BaseHttp against a local FaceServer, and checks how CompareResponse reads a compare
 * answer. The first test points the JVM's HTTP proxy properties at that server, so plain-http
 * requests that honour them reach it instead of the real host. It then posts a detect request
 * twice and expects two different answers. The second test needs no network: it parses fixed JSON
 * strings.
 */
package com.elvano.face.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.JsonUtils;
import com.elvano.face.base.model.CompareResponse;
import com.elvano.face.base.model.DetectResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import faceserver.FaceServer;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpTest {

    @Test
    public void syncPostsAndReturnsTheParsedAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back for the proxy setting.
        FaceServer server = new FaceServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            // A 2x1 image whose first pixel stays black (0) and whose second is set white, because
            // FaceServer's detect rejects a picture with only one colour.
            BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
            image.setRGB(1, 0, 0xFFFFFF);
            File file = File.createTempFile("face", ".png");
            file.deleteOnExit();
            ImageIO.write(image, "png", file);
            HttpParams params = new HttpParams(RuntimeEnvironment.getApplication());
            params.setUrl(Url.DETECT_FACE);
            params.addBodyParameter("token", "e30=");
            params.addBodyParameter("img", file);

            // Each sync call posts anew, so the server issues face id 1 here and id 2 on the next
            // call.
            DetectResponse response = BaseHttp.sync(params, DetectResponse.class);
            assertTrue(response.isSucceed());
            assertEquals("1", response.getFaceId());
            // With String.class the raw response body comes back unparsed.
            assertEquals("{\"code\":0,\"face_id\":\"2\"}", BaseHttp.sync(params, String.class));
        } finally {
            server.stop();
        }
    }

    @Test
    public void compareAnswerMapsItsKeysAndSplitsTheTips() {
        // mk_num should map to the mother's similarity and fk_num to the father's. show should
        // split at the full-width comma, with expletive prefixed to the first half.
        CompareResponse response = JsonUtils.parseObject("{\"code\":0,\"fk_num\":30,\"mk_num\":70,"
                + "\"show\":\"宝宝更像妈妈，相差40%\",\"expletive\":\"哇！\"}", CompareResponse.class);
        assertTrue(response.isSucceed());
        assertEquals(70, response.getMontherSimilarity());
        assertEquals(30, response.getFatherSimilarity());
        assertEquals("哇！宝宝更像妈妈", response.getLargeText());
        assertEquals("相差40%", response.getSmallText());

        // An answer with a nonzero code and no show should still give an empty, not null, large
        // text.
        CompareResponse failed = JsonUtils.parseObject("{\"code\":1,\"mk_num\":-1}", CompareResponse.class);
        assertFalse(failed.isSucceed());
        assertEquals("", failed.getLargeText());
    }
}

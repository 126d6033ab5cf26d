/*
 * Drives MyHttpUtils and MyHttpTask against local servers and checks what each request hands back.
 * The post helper issues one request with a collecting callback and waits for a code. The first
 * test aims it at a closed port and at a server that returns HTML with status 200 or 503. The
 * second uploads a small PNG through the test backend, after it is reset and a user signs in, then
 * loads the image back into an ImageView.
 */
package com.alderia.kdyg.service.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import expressage.server.ExpressageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The app's requests through the xUtils stand-in: failures and non-JSON replies, and the multipart avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {

	/** One request of MyHttpUtils; returns the codes handed to HttpCallback.over (expected exactly once). */
	static List<String> post(MyHttpUtils http, String url, boolean progress) throws Exception {
		// Filled on the callback's thread and polled by await; comparing the result with a
		// one-element list also shows over ran just once by the time the wait ended.
		final List<String> codes = new ArrayList<String>();
		MyHttpUtils.HttpCallback cb = new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel rm) {
				codes.add(rm.getCode());
			}
		};
		// The progress variant sends a null token and shows a dialog, the other sends token "t"
		// without one, so both request paths are exercised.
		if (progress)
			http.doPost(url, Collections.singletonMap("token", (String) null), cb, true, true);
		else
			http.doPostNotProgress(url, Collections.singletonMap("token", "t"), cb, true);
		Screens.await(() -> !codes.isEmpty());
		return codes;
	}

	@Test
	public void failedRequestsAndNonJsonReplies() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyHttpUtils http = new MyHttpUtils(a);
		int closed;
		// Binding port 0 picks a free port; closing the socket at once leaves a port the test
		// expects to refuse the connection, which must come back as code -1111 with the 网络异常
		// toast.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals(Collections.singletonList("-1111"), post(http, "http://127.0.0.1:" + closed + "/x", false));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The body is drained before replying; the same HTML page goes out with 503 for
				// /down and 200 for any other path, so the 200 non-JSON reply gives -1100 while
				// the 503 gives -1111.
				ex.getRequestBody().readAllBytes();
				byte[] page = "<html>维护中</html>".getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/down") ? 503 : 200, page.length);
				ex.getResponseBody().write(page);
				ex.close();
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals(Collections.singletonList("-1100"), post(http, base + "/page", true));
			assertEquals(Collections.singletonList("-1111"), post(http, base + "/down", true));
			// The progress dialog opened by doPost must be closed once the failed reply is
			// handled.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			server.stop(0);
		}
	}

	@Test
	public void updateUserUploadsTheAvatarAndItIsServedBack() throws Exception {
		ExpressageServer server = TestBackend.start();
		server.reset();
		Screens.signIn("13800138000", "123456");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(a.getCacheDir(), "avatar.png");
		// An 8 by 8 image, so its width can be recognised when it is loaded back below.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);

		MyHttpTask.updateUser(a, "王五", "11", png);
		Screens.await(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = Contants.user.avatar;
		// The uploaded file's address is stored on the signed-in user, and the bytes the server
		// keeps under it must match the PNG exactly.
		assertTrue(avatar, avatar.startsWith("/upload/avatar/1001-"));
		assertArrayEquals(Files.readAllBytes(png.toPath()), server.file(avatar));
		assertEquals("王五", server.courierByPhone("13800138000").getString("courierName"));
		assertEquals(avatar, ((User) ACache.get(a).getAsObject("user")).avatar);

		// the avatar is served back at its address, as the rows show it
		ImageView iv = new ImageView(a);
		new MyHttpUtils(a).showImage(Contants.user.getAvatarAddBaseUrl(), iv, R.drawable.avator);
		Screens.await(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 8);
		ImageView none = new ImageView(a);
		// An empty address sets the placeholder resource at once, with no wait.
		new MyHttpUtils(a).showImage("", none, R.drawable.avator);
		assertEquals(R.drawable.avator, shadowOf(none.getDrawable()).getCreatedFromResId());
	}
}

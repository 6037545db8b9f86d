// Stand-in for the real class-service server (the kindergarten parents' API): an in-memory HTTP
// server on 127.0.0.1, loaded from seed.json at each start, answering the app's requests.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StandInServer {

	static class School { String id, name; }
	static class Clazz { String id, name, headmaster; }
	static class User {
		String id, username, password, name, role, sex, birthday, birthplace, mobile, email, photo;
		List<String> classes = new ArrayList<String>();
	}
	static class Album { String id, name, classId; }
	static class Cmt { int id; String user, content, replyId = "0", replyUid; long time; }
	static class Msg {
		int id; String sender, classId, type, typeName, title = "", content = "", albumId, taskId, browse; long time, ago;
		List<String> photos = new ArrayList<String>(), zans = new ArrayList<String>();
		List<Cmt> comments = new ArrayList<Cmt>();
		int shares;
	}
	static class Chat { int id; String from, to, content; long time; boolean delivered; }
	static class Seed {
		School school; List<Clazz> classes; List<User> users; List<Album> albums; List<Msg> messages;
		JsonArray modules, vluation;
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Seed s;
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<Chat> chats = new ArrayList<Chat>();
	private int nextId = 1, nextFile = 1;

	private StandInServer() throws IOException {
		s = new Gson().fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/seed.json"),
				StandardCharsets.UTF_8), Seed.class);
		long now = now();
		for (User u : s.users) seedImage(u.photo);
		for (Msg m : s.messages) {
			m.id = nextId++;
			m.time = now - m.ago * 60;
			for (String p : m.photos) seedImage(p);
			for (Cmt c : m.comments) { c.id = nextId++; c.time = m.time + 60; }
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static StandInServer start() {
		try {
			return new StandInServer();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		String path = ex.getRequestURI().getPath();
		try {
			synchronized (this) {
				if (path.startsWith("/files/") || path.startsWith("/thumb/")) {
					body = image(path);
					type = path.endsWith(".png") || path.startsWith("/thumb/") ? "image/png" : "image/jpeg";
					if (body == null) { code = 404; body = new byte[0]; }
				} else {
					Map<String, String> p = new HashMap<String, String>();
					Map<String, byte[]> parts = new HashMap<String, byte[]>();
					params(ex.getRequestURI().getRawQuery(), p);
					readBody(ex, p, parts);
					JsonObject answer = api(path, p, parts);
					if (answer == null) { code = 404; answer = fail("-3", "未知接口"); }
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			body = fail("-3", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void params(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // hand-built URLs may carry raw values
		}
	}

	private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
		byte[] b = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (b.length == 0 || ct == null) return;
		if (!ct.startsWith("multipart/form-data")) {
			params(new String(b, StandardCharsets.ISO_8859_1), p);
			return;
		}
		byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2; // skip CRLF (or "--" at the end)
			int next = indexOf(b, sep, start);
			if (next < 0) break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				parts.put(name, data);
				p.put(name + ".filename", fileName);
			} else {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		i += key.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- answers ----

	private static JsonObject ok(JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "true");
		o.addProperty("error_num", "0");
		o.addProperty("error_msg", "");
		if (result != null) o.add("result", result);
		return o;
	}

	private static JsonObject fail(String num, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "false");
		o.addProperty("error_num", num);
		o.addProperty("error_msg", msg);
		return o;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	private JsonObject api(String path, Map<String, String> p, Map<String, byte[]> parts) {
		String name = path.startsWith("/api/") ? path.substring(5)
				: path.equals("/v1/api/app/student/edit_self_info") ? "edit_self_info" : null;
		if (name == null) return null;
		if (name.equals("login")) return login(p);
		User me = user(tokens.get(p.get("token")));
		if (me == null) return fail("-1", "登录已过期，请重新登录");
		switch (name) {
		case "logout": tokens.values().remove(me.id); return ok(null);
		case "save_default_class": {
			String c = p.get("class_id");
			if (!me.classes.remove(c)) return fail("1", "班级不存在");
			me.classes.add(0, c);
			return ok(null);
		}
		case "home": return home(me, p);
		case "message": {
			Msg m = msg(p.get("message_id"));
			if (m == null) return fail("1", "信息不存在");
			JsonObject r = new JsonObject();
			r.add("info", msgJson(m));
			JsonArray cs = new JsonArray();
			for (Cmt c : m.comments) {
				JsonObject o = obj("comment_queue_id", "" + c.id, "user_id", c.user, "user_name", user(c.user).name,
						"user_header", url(user(c.user).photo), "content", c.content, "time", "" + c.time);
				if (!"0".equals(c.replyId)) o.addProperty("reply_user_name", user(c.replyUid) == null ? "" : user(c.replyUid).name);
				cs.add(o);
			}
			r.add("comments", cs);
			return ok(r);
		}
		case "messageDel": {
			Msg m = msg(p.get("content_queue_id"));
			if (m == null) return fail("1", "信息不存在");
			if (!m.sender.equals(me.id)) return fail("1", "只能删除自己发布的信息");
			s.messages.remove(m);
			return ok(null);
		}
		case "comment": {
			Msg m = msg(p.get("message_id"));
			if (m == null) return fail("1", "信息不存在");
			String text = p.get("content");
			if (text == null || text.trim().isEmpty()) return fail("1", "评论内容不能为空");
			Cmt c = new Cmt();
			c.id = nextId++;
			c.user = me.id;
			c.content = text;
			c.time = now();
			String to = p.get("comment_id");
			if (to != null && !to.isEmpty() && !"0".equals(to)) {
				Cmt target = null;
				for (Cmt o : m.comments) if (to.equals("" + o.id)) target = o;
				if (target == null) return fail("1", "评论不存在");
				c.replyId = to;
				c.replyUid = target.user;
			}
			m.comments.add(c);
			return ok(obj("comment_queue_id", "" + c.id, "comments_num", "" + m.comments.size()));
		}
		case "zan": {
			Msg m = msg(p.get("info_id"));
			if (m == null) return fail("1", "信息不存在");
			if (m.zans.contains(me.id)) return fail("1", "已经赞过了");
			m.zans.add(me.id);
			return ok(obj("zan_num", "" + m.zans.size()));
		}
		case "share": {
			Msg m = msg(p.get("info_id"));
			if (m == null) return fail("1", "信息不存在");
			m.shares++;
			return ok(obj("share_num", "" + m.shares));
		}
		case "messageList": return commentList(me, p);
		case "vluation": return ok(s.vluation);
		case "moduleList": return ok(s.modules);
		case "baoBeiAlbumList": {
			JsonArray a = new JsonArray();
			for (Album al : s.albums)
				if (al.classId.equals(me.classes.get(0))) a.add(obj("album_id", al.id, "album_name", al.name));
			return ok(a);
		}
		case "createAlbum": {
			String n = p.get("album_name");
			if (n == null || n.trim().isEmpty()) return fail("1", "相册名称不能为空");
			Album al = new Album();
			al.id = "a" + nextId++;
			al.name = n.trim();
			al.classId = classOf(me, p);
			s.albums.add(al);
			return ok(obj("album_id", al.id, "album_name", al.name));
		}
		case "uploadPhoto": return uploadPhoto(me, p, parts);
		case "write_note": {
			String text = p.get("content");
			if (text == null || text.trim().isEmpty()) return fail("1", "日记内容不能为空");
			Msg m = newMsg(me, p, "9", "宝宝日记");
			m.content = text;
			return ok(obj("content_queue_id", "" + m.id));
		}
		case "selfinfo":
		case "selfinfoV3_1": {
			String id = p.get("user_id");
			User u = id == null || id.isEmpty() ? me : user(id);
			if (u == null) return fail("1", "用户不存在");
			JsonObject r = obj("user_name", u.name, "user_sex", u.sex, "birthday", u.birthday,
					"birthplace", u.birthplace, "role", u.role, "user_header", url(u.photo));
			JsonArray c = new JsonArray();
			if (u.mobile != null) c.add(obj("mobile", u.mobile));
			r.add("contacts", c);
			return ok(r);
		}
		case "edit_self_info": {
			String b = p.get("birthday");
			if (b == null || !b.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("1", "生日格式错误");
			me.birthday = b;
			return ok(obj("msg", "修改成功"));
		}
		case "uploadHeader": {
			if (parts.get("file") == null) return fail("1", "没有上传文件");
			me.photo = store(parts.get("file"), p.get("file.filename"));
			return ok(obj("photo_url", url(me.photo)));
		}
		case "modifyPassword": {
			String old = p.get("old_password"), nw = p.get("new_password");
			if (old == null || !old.equalsIgnoreCase(me.password)) return fail("1", "原密码错误");
			if (nw == null || nw.isEmpty()) return fail("1", "新密码不能为空");
			me.password = nw.toLowerCase();
			return ok(null);
		}
		case "classMembers": {
			String c = classOf(me, p), role = p.get("role");
			JsonArray a = new JsonArray();
			for (User u : s.users)
				if (u != me && u.classes.contains(c) && (role == null || role.isEmpty() || role.equals(u.role)))
					a.add(obj("user_id", u.id, "user_name", u.name, "user_header", url(u.photo), "role", u.role, "mobile", u.mobile));
			return ok(a);
		}
		case "sendChat": {
			String text = p.get("content");
			if (user(p.get("to_user_id")) == null) return fail("1", "用户不存在");
			if (text == null || text.trim().isEmpty()) return fail("1", "消息内容不能为空");
			Chat c = new Chat();
			c.id = nextId++;
			c.from = me.id;
			c.to = p.get("to_user_id");
			c.content = text;
			c.time = now();
			chats.add(c);
			return ok(obj("id", "" + c.id, "createTime", "" + c.time));
		}
		case "newChat": {
			JsonArray a = new JsonArray();
			for (Chat c : chats) {
				if (c.delivered || !c.to.equals(me.id)) continue;
				c.delivered = true;
				JsonObject o = obj("id", "" + c.id, "createTime", "" + c.time, "type", "1", "content", c.content,
						"toUserId", c.to, "createUserId", c.from);
				o.addProperty("isDownLoad", 0);
				a.add(o);
			}
			return ok(a);
		}
		default: return null;
		}
	}

	private JsonObject login(Map<String, String> p) {
		User u = null;
		for (User x : s.users) if (x.username != null && x.username.equals(p.get("username"))) u = x;
		if (u == null || !u.password.equalsIgnoreCase(String.valueOf(p.get("password"))))
			return fail("-2", "用户名或密码错误");
		tokens.values().remove(u.id);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		JsonObject r = obj("token", token, "user_id", u.id, "user_name", u.name, "photo_url", url(u.photo),
				"email", u.email, "user_login_mobile", u.mobile, "user_role", u.role);
		JsonObject school = obj("school_id", s.school.id, "school_name", s.school.name);
		JsonArray ci = new JsonArray();
		for (String cid : u.classes) {
			Clazz c = clazz(cid);
			User h = user(c.headmaster);
			ci.add(obj("class_id", c.id, "class_name", c.name, "headmaster_id", h.id, "headmaster_name", h.name,
					"headmaster_mobile", h.mobile, "headmaster_photo_url", url(h.photo)));
		}
		school.add("class_info", ci);
		r.add("school_info", school);
		JsonArray mobiles = new JsonArray();
		mobiles.add(obj("name", u.name, "mobile", u.mobile));
		r.add("user_mobiles", mobiles);
		return ok(r);
	}

	private JsonObject home(User me, Map<String, String> p) {
		String c = classOf(me, p), refresh = p.get("refresh_id"), module = p.get("module");
		int below = refresh == null || refresh.isEmpty() || "0".equals(refresh) ? Integer.MAX_VALUE : Integer.parseInt(refresh);
		List<String> types = module == null || module.isEmpty() ? null : Arrays.asList(module.split(","));
		JsonArray a = new JsonArray();
		for (int i = s.messages.size() - 1; i >= 0 && a.size() < 10; i--) {
			Msg m = s.messages.get(i);
			if (m.id < below && m.classId.equals(c) && (types == null || types.contains(m.type))) a.add(msgJson(m));
		}
		return ok(a);
	}

	private JsonObject commentList(User me, Map<String, String> p) {
		String refresh = p.get("refresh_id");
		int below = refresh == null || refresh.isEmpty() || "0".equals(refresh) ? Integer.MAX_VALUE : Integer.parseInt(refresh);
		List<Object[]> found = new ArrayList<Object[]>();
		for (Msg m : s.messages)
			if (m.sender.equals(me.id))
				for (Cmt c : m.comments)
					if (!c.user.equals(me.id) && c.id < below) found.add(new Object[] { m, c });
		found.sort((x, y) -> ((Cmt) y[1]).id - ((Cmt) x[1]).id);
		JsonArray a = new JsonArray();
		for (Object[] f : found.subList(0, Math.min(10, found.size()))) {
			Msg m = (Msg) f[0];
			Cmt c = (Cmt) f[1];
			User u = user(c.user);
			JsonObject o = obj("comment_user_id", u.id, "comment_user_name", u.name, "user_header", url(u.photo),
					"comment_queue_id", "" + c.id, "comment_content", c.content, "time", "" + c.time, "content", m.content);
			o.add("content_info", obj("content_queue_id", "" + m.id, "content", m.content, "message_type", m.type,
					"url", m.photos.isEmpty() ? "" : url(m.photos.get(0))));
			for (Cmt r : m.comments)
				if (c.replyId.equals("" + r.id))
					o.add("reply_to_comment_info", obj("comment_queue_id", "" + r.id, "comment_user_id", r.user,
							"comment_user_name", user(r.user).name, "comment_content", r.content));
			a.add(o);
		}
		return ok(a);
	}

	private JsonObject uploadPhoto(User me, Map<String, String> p, Map<String, byte[]> parts) {
		if (parts.get("file") == null) return fail("1", "没有上传文件");
		String task = p.get("task_id"), albumId = p.get("album_id");
		Msg m = null;
		for (Msg x : s.messages) if (task != null && task.equals(x.taskId) && x.sender.equals(me.id)) m = x;
		if (m == null) {
			Album al = null;
			if (albumId != null && !albumId.isEmpty()) {
				for (Album x : s.albums) if (x.id.equals(albumId)) al = x;
				if (al == null) return fail("1", "相册不存在");
			} else if (!"1".equals(p.get("type"))) {
				return fail("1", "请选择相册");
			}
			m = al == null ? newMsg(me, p, "9", "宝宝日记") : newMsg(me, p, "10", "班级相册");
			if (al != null) m.albumId = al.id;
			m.content = p.get("description") == null ? "" : p.get("description");
		}
		String f = store(parts.get("file"), p.get("file.filename"));
		m.photos.add(f);
		return ok(obj("url", url(f)));
	}

	// ---- state helpers ----

	private Msg newMsg(User me, Map<String, String> p, String type, String typeName) {
		Msg m = new Msg();
		m.id = nextId++;
		m.sender = me.id;
		m.classId = classOf(me, p);
		m.type = type;
		m.typeName = typeName;
		m.taskId = p.get("task_id");
		m.browse = p.get("browse");
		m.time = now();
		s.messages.add(m);
		return m;
	}

	private JsonObject msgJson(Msg m) {
		User u = user(m.sender);
		String album = "";
		for (Album a : s.albums) if (a.id.equals(m.albumId)) album = a.name;
		JsonObject o = obj("content_queue_id", "" + m.id, "message_id", "" + m.id, "message_type", m.type,
				"message_type_name", m.typeName, "sender_id", u.id, "sender_name", u.name, "sender_head", url(u.photo),
				"send_title", m.title, "send_content", m.content, "send_time", "" + m.time,
				"url", m.photos.isEmpty() ? "" : url(m.photos.get(0)), "album_id", m.albumId,
				"album_name", album, "alnum_name", album, "photo_count", "" + m.photos.size(),
				"zan_num", "" + m.zans.size(), "share_num", "" + m.shares, "comments_num", "" + m.comments.size());
		JsonArray photos = new JsonArray();
		for (String f : m.photos) photos.add(url(f));
		o.add("photo_url", photos);
		return o;
	}

	private String classOf(User me, Map<String, String> p) {
		String c = p.get("class_id");
		return c == null || c.isEmpty() ? me.classes.get(0) : c;
	}

	private User user(String id) {
		for (User u : s.users) if (u.id.equals(id)) return u;
		return null;
	}

	private Clazz clazz(String id) {
		for (Clazz c : s.classes) if (c.id.equals(id)) return c;
		return null;
	}

	private Msg msg(String id) {
		for (Msg m : s.messages) if (("" + m.id).equals(id)) return m;
		return null;
	}

	private String url(String file) { return file == null ? "" : baseUrl() + "files/" + file; }

	private String store(byte[] data, String fileName) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
		String name = "up" + nextFile++ + ext.toLowerCase();
		files.put(name, data);
		return name;
	}

	private static long now() { return System.currentTimeMillis() / 1000; }

	// ---- images ----

	/** A seeded picture: a solid PNG in a colour taken from its name. */
	private void seedImage(String name) {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		files.put(name, png(img));
	}

	/** /files/NAME answers the stored bytes, /thumb/WxH/NAME a copy resized to fit W x H. */
	private byte[] image(String path) {
		if (path.startsWith("/files/")) return files.get(path.substring(7));
		String[] seg = path.split("/", 4); // "", "thumb", "WxH", NAME
		byte[] data = seg.length < 4 ? null : files.get(seg[3]);
		if (data == null) return null;
		try {
			String[] wh = seg[2].split("x");
			int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null || w <= 0 || h <= 0) return data;
			double k = Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
			int tw = Math.max(1, (int) Math.round(src.getWidth() * k)), th = Math.max(1, (int) Math.round(src.getHeight() * k));
			BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(src, 0, 0, tw, th, null);
			g.dispose();
			return png(out);
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}

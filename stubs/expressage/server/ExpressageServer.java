// Stand-in for the app's own backend, the expressage_api server (http://203.0.113.10:8088/expressage_api, also .1/.51):
// an HTTP server on 127.0.0.1 that the JVM proxy setting points the app's fixed addresses at.
package expressage.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 替身：代替 app 的后台服务器 expressage_api（http://203.0.113.10:8088/expressage_api，也写作 .1 / .51）。
 * 一个内存状态，按路径应答（代理请求的绝对 URL 不看主机）；回复 {"code","message","response"}，"000000" 为成功，
 * "100005" 为 token 未绑定任何已登录快递员。上传的头像、录音以及版本文件都在 /expressage_api 之下供 GET 取回。
 * weixin2wm 代替微信支付：只给出付款码文本，永远未付。
 */
public class ExpressageServer {
	static final String API = "/expressage_api", SYS = API + "/rbac/sys";
	static final String OK = "000000", NO = "100001", LOGOUT = "100005", UNKNOWN = "100404";

	private final HttpServer http;
	private final java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();
	private int seq = 2000;

	// 状态
	private final Map<String, JSONObject> couriers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<JSONObject> companies = new ArrayList<JSONObject>(), branches = new ArrayList<JSONObject>(),
			stations = new ArrayList<JSONObject>(), temps = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>(),
			payLogs = new ArrayList<JSONObject>(), cards = new ArrayList<JSONObject>(), ranges = new ArrayList<JSONObject>(),
			deposits = new ArrayList<JSONObject>(), messages = new ArrayList<JSONObject>(), smsRecords = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> customers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
	private JSONObject version;

	/** 拒绝：非 OK 的 code 与可读的提示 */
	static class No extends RuntimeException {
		final String code;

		No(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static No no(String message) {
		return new No(NO, message);
	}

	public ExpressageServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Throwable e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		seed();
	}

	public void start() {
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	public static void main(String[] args) throws IOException {
		ExpressageServer server = new ExpressageServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		server.start();
		System.out.println("expressage_api stand-in on 127.0.0.1:" + server.getPort()
				+ " (use it as the HTTP proxy for http://203.0.113.10:8088/...)");
	}

	// ---------------- 只给测试用的 ----------------

	/** 回到初始数据 */
	public synchronized void reset() {
		for (Map<?, ?> m : Arrays.asList(couriers, tokens, codes, customers, files, lastParams))
			m.clear();
		for (List<?> l : Arrays.asList(companies, branches, stations, temps, orders, payLogs, cards, ranges, deposits, messages, smsRecords))
			l.clear();
		seq = 2000;
		seed();
	}

	/** 发到该手机的验证码（type 1 注册，2 重置密码） */
	public synchronized String sentCode(String phone, String type) {
		return codes.get(phone + "|" + type);
	}

	/** 按手机号找快递员（含内部字段） */
	public synchronized JSONObject courierByPhone(String phone) {
		for (JSONObject c : couriers.values())
			if (c.getString("phone").equals(phone))
				return (JSONObject) c.clone();
		return null;
	}

	public synchronized JSONObject order(String orderId) {
		JSONObject o = find(orders, "orderId", orderId);
		return o == null ? null : (JSONObject) o.clone();
	}

	/** 某路径（rbac/sys 之后，如 "expressageCourier/updateLonLatByCourier"；testBase 另记在 "testBase/<baseId>"）最近一次的参数 */
	public synchronized Map<String, String> lastParams(String tail) {
		return lastParams.get(tail);
	}

	/** 服务器保存的文件，路径为 /expressage_api 之后的部分 */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		if (!path.startsWith(SYS)) {
			byte[] f;
			synchronized (this) {
				f = path.startsWith(API + "/") ? files.get(path.substring(API.length())) : null;
			}
			if (f == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
			ex.sendResponseHeaders(200, f.length);
			ex.getResponseBody().write(f);
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> up = new HashMap<String, byte[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			multipart(body, type, p, up);
		else
			form(new String(body, StandardCharsets.UTF_8), p);
		if (ex.getRequestURI().getRawQuery() != null)
			form(ex.getRequestURI().getRawQuery(), p);
		String host = ex.getRequestHeaders().getFirst("Host");
		JSONObject reply = new JSONObject(true);
		try {
			Object r;
			synchronized (this) {
				r = api(path.substring(SYS.length()).replaceAll("^/+|/+$", ""), p, up, "http://" + host + API);
			}
			reply.put("code", OK);
			reply.put("message", "成功");
			reply.put("response", r == null ? "" : r);
		} catch (No e) {
			reply.put("code", e.code);
			reply.put("message", e.getMessage());
			reply.put("response", "");
		}
		byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			bo.write(b, 0, n);
		return bo.toByteArray();
	}

	static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
			if (!k.isEmpty())
				p.put(k, v);
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""),
			FILE = Pattern.compile("(?i)filename=\"([^\"]*)\""), BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

	/** 解析 multipart/form-data：文本部分进 p，文件部分（有 filename）进 up，p 中记下原文件名 */
	static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> up) {
		Matcher bm = BOUNDARY.matcher(type);
		if (!bm.find())
			return;
		byte[] d = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(b, d, 0); at >= 0;) {
			int s = at + d.length;
			if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-')
				break;
			int h = indexOf(b, crlf2, s), e = h < 0 ? -1 : indexOf(b, d, h + 4);
			if (e < 0)
				break;
			String head = new String(b, s, h - s, StandardCharsets.UTF_8);
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (n.find()) {
				byte[] data = Arrays.copyOfRange(b, h + 4, e);
				if (f.find()) {
					up.put(n.group(1), data);
					p.put(n.group(1), f.group(1));
				} else
					p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = e;
		}
	}

	static int indexOf(byte[] a, byte[] k, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - k.length; i++) {
			for (int j = 0; j < k.length; j++)
				if (a[i + j] != k[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------- 接口 ----------------

	private Object api(String tail, Map<String, String> p, Map<String, byte[]> up, String base) {
		lastParams.put(tail, p);
		switch (tail) {
		case "expressageCourier/loginCourier": {
			JSONObject c = byPhone(p.get("phone"));
			if (c == null)
				throw no("该手机号尚未注册");
			if (!c.getString("password").equals(p.get("password")))
				throw no("密码错误");
			bind(p, c);
			return view(c);
		}
		case "expressageCourier/saveCourier": {
			String phone = phone(p.get("phone"));
			if (byPhone(phone) != null)
				throw no("该手机号已注册");
			checkCode(phone, "1", p.get("code"));
			JSONObject company = find(companies, "companyId", p.get("companyId"));
			if (company == null)
				throw no("请选择所属公司");
			JSONObject c = courier(id(), phone, need(p, "password", "密码不能为空"), "", company.getString("companyId"), null);
			if (!empty(p.get("referrerPhone")))
				c.put("referrerPhone", phone(p.get("referrerPhone")));
			codes.remove(phone + "|1");
			bind(p, c);
			return view(c);
		}
		case "expressageCourier/updateCourierInformation": {
			JSONObject c = me(p);
			if (!empty(p.get("courierName")))
				c.put("courierName", p.get("courierName").trim());
			if (!empty(p.get("branchId"))) {
				JSONObject b = find(branches, "branchId", p.get("branchId"));
				if (b == null || !b.getString("companyId").equals(c.getString("companyId")))
					throw no("营业网点不存在");
				c.put("branchId", b.getString("branchId"));
			}
			if (up.containsKey("avatar"))
				c.put("avatar", store("/upload/avatar/" + c.getString("courierId") + "-" + id(), p.get("avatar"), up.get("avatar")));
			return view(c);
		}
		case "expressageCourier/updateLonLatByCourier": {
			JSONObject c = couriers.get(p.get("courierId"));
			if (c == null)
				throw no("快递员不存在");
			double[] at = position(p.get("latitude"), p.get("longitude"));
			if (at == null)
				throw no("位置无效");
			c.put("lat", at[0]);
			c.put("lng", at[1]);
			return null;
		}
		case "expressageCourier/updateWork": {
			JSONObject c = me(p);
			String w = p.get("isWork");
			if (!"1".equals(w) && !"2".equals(w))
				throw no("上班状态不正确");
			c.put("isWork", w);
			return null;
		}
		case "expressageCourier/getStagesByToken": {
			JSONObject c = me(p);
			JSONArray a = new JSONArray();
			for (JSONObject s : stations) {
				JSONObject v = (JSONObject) s.clone();
				if (c.containsKey("lat"))
					v.put("juli", km(c.getDoubleValue("lat"), c.getDoubleValue("lng"), s.getDoubleValue("lat"), s.getDoubleValue("lng")));
				a.add(v);
			}
			sortJuli(a);
			return a;
		}
		case "expressageCourier/recordByToken": {
			JSONObject c = me(p), o = mine(c, p.get("orderId"));
			if (!up.containsKey("avatar"))
				throw no("没有录音文件");
			o.put("record", store("/upload/record/" + o.getString("orderId") + "-" + id(), p.get("avatar"), up.get("avatar")));
			return null;
		}
		case "expressageCourier/updateSendById": {
			JSONObject c = me(p);
			String address = need(p, "address", "详细地址不能为空");
			JSONObject r = owned(ranges, "sendId", p.get("sendId"), c, "派送范围不存在");
			if (r == null)
				ranges.add(r = row("sendId", id(), "courierId", c.getString("courierId")));
			r.put("address", address);
			return null;
		}
		case "expressageCourier/deleteAddressByid":
			return delete(ranges, "sendId", me(p), p.get("sendIds"), "请选择要删除的派送范围");
		case "expressageCourier/updateBankById": {
			JSONObject c = me(p);
			String number = need(p, "codeNumber", "卡号不能为空");
			if (!number.replace(" ", "").matches("\\d{16,19}"))
				throw no("卡号长度不对");
			String bank = need(p, "bankName", "请选择银行");
			JSONObject r = owned(cards, "codeId", p.get("codeId"), c, "银行卡不存在");
			if (r == null)
				cards.add(r = row("codeId", id(), "courierId", c.getString("courierId")));
			r.put("bankName", bank);
			r.put("codeNumber", number);
			return null;
		}
		case "expressageCourier/deleteBankByid":
			return delete(cards, "codeId", me(p), p.get("bankIds"), "请选择要删除的银行卡");
		case "expressageCourier/withdrawDeposit": {
			JSONObject c = me(p);
			checkPay(c, p.get("payPassword"), "提现密码错误");
			String code = p.get("bankCode") == null ? "" : p.get("bankCode").replace(" ", "");
			JSONObject card = null;
			for (JSONObject r : of(cards, c))
				if (r.getString("codeNumber").replace(" ", "").equals(code))
					card = r;
			if (card == null)
				throw no("请选择银行卡");
			BigDecimal balance = new BigDecimal(c.getString("balance"));
			if (balance.signum() <= 0)
				throw no("余额为零，没有可提现的金额");
			payLog(c, null, "4", balance, "2", now()).put("bankName", card.getString("bankName"));
			c.put("balance", money(BigDecimal.ZERO));
			return null;
		}
		case "expressageCourier/getPayLogByCourier": {
			JSONObject c = me(p);
			int page = Math.max(1, num(p.containsKey("pageN") ? p.get("pageN") : p.get("pageNo"), 1)),
					size = Math.max(1, num(p.get("pageSize"), 10));
			List<JSONObject> all = newest(of(payLogs, c), "createDate");
			return new JSONArray(new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
		}
		case "expressageCourier/smsByUserIds": {
			JSONObject c = me(p);
			String content = need(p, "content", "短信内容不能为空");
			List<String> phones = new ArrayList<String>();
			for (String s : (p.get("phones") == null ? "" : p.get("phones")).split(","))
				if (!s.trim().isEmpty())
					phones.add(phone(s.trim()));
			if (phones.isEmpty())
				throw no("联系人不能为空");
			String number = p.get("orderNumber") == null ? "" : p.get("orderNumber");
			for (String ph : phones)
				smsRecords.add(row("recordId", id(), "courierId", c.getString("courierId"), "phone", ph, "noteContent", content,
						"noteTime", now(), "orderNumber", phones.size() == 1 ? number : ""));
			return null;
		}
		case "expressageCourier/getSmsTemp":
			return new JSONArray(new ArrayList<Object>(temps));
		case "expressageCourier/setPayPassword": {
			JSONObject c = me(p);
			String a = need(p, "password1", "密码不能为空");
			if (!a.equals(p.get("password2")))
				throw no("密码不一致");
			if (c.containsKey("payPassword"))
				throw no("已经设置过提现密码，只能修改");
			c.put("payPassword", a);
			return null;
		}
		case "expressageCourier/updatePayPassword": {
			JSONObject c = me(p);
			checkPay(c, p.get("password"), "原提现密码错误");
			c.put("payPassword", need(p, "newPassword", "新密码不能为空"));
			return null;
		}
		case "expressageCourier/deletePayPassword": {
			JSONObject c = me(p);
			checkPay(c, p.get("password"), "提现密码错误");
			c.remove("payPassword");
			return null;
		}
		case "expressageUser/smsCode": {
			String phone = phone(p.get("phone")), type = p.get("type");
			if ("1".equals(type) && byPhone(phone) != null)
				throw no("该手机号已注册");
			if ("2".equals(type) && byPhone(phone) == null)
				throw no("该手机号尚未注册");
			if (!"1".equals(type) && !"2".equals(type))
				throw no("验证码类型不正确");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "|" + type, code);
			return row("vcode", code);
		}
		case "expressageUser/changePassward": {
			String phone = phone(p.get("phone"));
			JSONObject c = byPhone(phone);
			if (c == null)
				throw no("该手机号尚未注册");
			checkCode(phone, "2", p.get("code"));
			c.put("password", need(p, "password", "密码不能为空"));
			codes.remove(phone + "|2");
			unbind(c);
			return null;
		}
		case "expressageUser/updatePassword": {
			JSONObject c = me(p);
			if (!c.getString("password").equals(p.get("password")))
				throw no("原密码错误");
			c.put("password", need(p, "newPassword", "新密码不能为空"));
			unbind(c);
			return null;
		}
		case "expressageUser/logout":
			me(p);
			tokens.remove(p.get("token"));
			return null;
		case "expressageUser/getVersionByType":
			if (!"3".equals(p.get("type")))
				return null;
			JSONObject v = (JSONObject) version.clone();
			v.put("url", base + v.getString("url"));
			return v;
		case "expressageUser/getRYToken": {
			JSONObject c = me(p);
			if (!c.containsKey("ryToken"))
				c.put("ryToken", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
			return row("token", c.getString("ryToken"));
		}
		case "expressageOrder/receiveKKOrderByCourier": {
			JSONObject c = me(p), o = order(p);
			if (!"1".equals(o.getString("status")) || o.containsKey("courierId"))
				throw no("手慢了，该订单已被其他快递员抢走");
			o.put("courierId", c.getString("courierId"));
			o.put("status", "2");
			return null;
		}
		case "expressageOrder/receiveOrderByCourier": {
			JSONObject c = me(p), o = order(p);
			if (!c.getString("courierId").equals(o.getString("courierId")))
				throw no("该订单不是指派给您的");
			if (!"1".equals(o.getString("status")))
				throw no("该订单已接单");
			o.put("status", "2");
			return null;
		}
		case "expressageOrder/updateOrderByCourier": {
			JSONObject o = mine(me(p), p.get("orderId"));
			if (!"2".equals(o.getString("status")))
				throw no("该订单不在待收件状态");
			String number = need(p, "orderNumber", "请输入快递单号"), type = p.get("type");
			BigDecimal price = price(p.get("orderPrice"));
			if (!Arrays.asList("1", "2", "3", "6").contains(type))
				throw no("支付方式不正确");
			if (o.containsKey("favorableName") && !"2".equals(type))
				throw no("使用了优惠卷，只能用微信支付");
			o.put("status", "3");
			o.put("orderNumber", number);
			o.put("orderPrice", money(price));
			o.put("payType", type);
			o.put("getDate", now());
			// 现金等当面收取的记为成功；微信、支付宝等待支付平台确认，确认前不入账
			payLog(couriers.get(o.getString("courierId")), o.getString("orderId"), type, price,
					"2".equals(type) || "3".equals(type) ? "2" : "1", now());
			return null;
		}
		case "expressageOrder/weixin2wm": {
			JSONObject o = mine(me(p), p.get("orderId"));
			if (!"2".equals(o.getString("status")))
				throw no("该订单不在待收件状态");
			BigDecimal price = price(p.get("orderPrice"));
			if (price.signum() <= 0)
				throw no("金额不正确");
			return row("2wm", "weixin://wxpay/bizpayurl?pr=" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36)
					+ "&orderId=" + o.getString("orderId") + "&fee=" + money(price));
		}
		case "expressageMessage/getMessageByType": {
			JSONObject c = me(p);
			return new JSONArray(new ArrayList<Object>(newest(of(messages, c), "createDate")));
		}
		case "expressageMessage/deleteMessageById": {
			JSONObject c = me(p), m = owned(messages, "messageId", p.get("messageId"), c, "消息不存在");
			if (m == null)
				throw no("消息不存在");
			messages.remove(m);
			return null;
		}
		case "expressageMessage/getMessagesRecorder":
			return range(smsRecords, courierById(p.get("courierId")), p.get("startDate"), p.get("endDate"), "noteTime");
		case "sysBase/getDepositOrder": {
			JSONObject c = me(p);
			String number = need(p, "orderNumber", "请填写单号"), phone = phone(p.get("phone"));
			JSONObject d = row("depositId", id(), "courierId", c.getString("courierId"), "order_number", number, "phone", phone);
			if (!empty(p.get("stageId"))) {
				JSONObject s = find(stations, "stage_id", p.get("stageId"));
				if (s == null)
					throw no("驿站不存在");
				d.putAll(row("stageId", s.getString("stage_id"), "stageName", s.getString("stage_name"),
						"stageAddress", s.getString("stage_address"), "stagePhone", s.getString("stagePhone")));
			} else
				d.put("stageName", need(p, "yzName", "请填写驿站地址"));
			d.put("createDate", now());
			deposits.add(d);
			return null;
		}
		case "sysBase/testBase":
			lastParams.put("testBase/" + p.get("baseId"), p);
			return testBase(p.get("baseId"), p.get("paramenter1"), p.get("paramenter2"), p.get("paramenter3"), p.get("paramenter4"), base);
		default:
			throw new No(UNKNOWN, "接口不存在");
		}
	}

	private Object testBase(String id, String p1, String p2, String p3, String p4, String base) {
		switch (id == null ? "" : id) {
		case "getCourierDetails": {
			JSONObject c = couriers.get(p1);
			if (c == null)
				throw new No(LOGOUT, "账号不存在，请重新登录");
			return view(c);
		}
		case "getUserDetails": {
			JSONObject u = customers.get(p1);
			if (u == null)
				throw no("用户不存在");
			return row("userId", u.getString("userId"), "userName", u.getString("userName"), "avatar", base + u.getString("avatar"));
		}
		case "getCompanys":
			return new JSONArray(new ArrayList<Object>(companies));
		case "getBranchByCompanyId": {
			JSONArray a = new JSONArray();
			for (JSONObject b : branches)
				if (b.getString("companyId").equals(p1))
					a.add(b);
			return a;
		}
		case "getBanksByCourierId":
			return new JSONArray(new ArrayList<Object>(of(cards, courierById(p1))));
		case "getSendByCourierId":
			return new JSONArray(new ArrayList<Object>(of(ranges, courierById(p1))));
		case "getOrderByKK":
		case "getOrderByCourier": {
			boolean kk = id.equals("getOrderByKK");
			if (!kk)
				courierById(p4);
			double[] at = position(p1, p3);
			JSONArray a = new JSONArray();
			for (JSONObject o : orders)
				if ("1".equals(o.getString("status")) && (kk ? !o.containsKey("courierId") : p4.equals(o.getString("courierId")))) {
					JSONObject v = (JSONObject) o.clone();
					if (at != null)
						v.put("juli", km(at[0], at[1], o.getDoubleValue("lat"), o.getDoubleValue("lng")));
					a.add(v);
				}
			if (at != null)
				sortJuli(a);
			return a;
		}
		case "getOrdersBycourierId": {
			courierById(p2);
			JSONArray a = new JSONArray();
			for (JSONObject o : orders)
				if (o.getString("status").equals(p1) && p2.equals(o.getString("courierId")))
					a.add(o);
			return a;
		}
		case "getOrdersByToken": {
			JSONArray a = new JSONArray();
			for (Object o : range(orders, courierById(p1), p2, p3, "getDate"))
				if ("3".equals(((JSONObject) o).getString("status")))
					a.add(o);
			return a;
		}
		case "getDeposits":
			return range(deposits, courierById(p1), p2, p3, "createDate");
		case "updateMessageByUserId": {
			int n = 0;
			for (JSONObject m : of(messages, courierById(p1)))
				if (!"1".equals(m.put("read", "1")))
					n++;
			return row("count", n);
		}
		default:
			throw new No(UNKNOWN, "未知的查询: " + id);
		}
	}

	// ---------------- 规则与帮手 ----------------

	private JSONObject me(Map<String, String> p) {
		JSONObject c = couriers.get(tokens.get(p.get("token")));
		if (c == null)
			throw new No(LOGOUT, "登录已失效，请重新登录");
		return c;
	}

	private void bind(Map<String, String> p, JSONObject c) {
		String token = p.get("token");
		if (empty(token))
			throw no("缺少设备标识");
		tokens.put(token, c.getString("courierId"));
	}

	private void unbind(JSONObject c) {
		tokens.values().removeAll(Collections.singleton(c.getString("courierId")));
	}

	private void checkCode(String phone, String type, String code) {
		String kept = codes.get(phone + "|" + type);
		if (kept == null)
			throw no("请先获取验证码");
		if (!kept.equals(code))
			throw no("验证码错误");
	}

	private static void checkPay(JSONObject c, String given, String wrong) {
		if (!c.containsKey("payPassword"))
			throw no("请先设置提现密码");
		if (!c.getString("payPassword").equals(given))
			throw no(wrong);
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject c : couriers.values())
			if (c.getString("phone").equals(phone))
				return c;
		return null;
	}

	private JSONObject courierById(String id) {
		JSONObject c = id == null ? null : couriers.get(id);
		if (c == null)
			throw no("快递员不存在");
		return c;
	}

	private JSONObject order(Map<String, String> p) {
		JSONObject o = find(orders, "orderId", p.get("orderId"));
		if (o == null)
			throw no("订单不存在");
		return o;
	}

	private JSONObject mine(JSONObject c, String orderId) {
		JSONObject o = find(orders, "orderId", orderId);
		if (o == null || !c.getString("courierId").equals(o.getString("courierId")))
			throw no("订单不存在");
		return o;
	}

	/** 带 id 时必须是该快递员的那一行，不带 id 返回 null（新建） */
	private static JSONObject owned(List<JSONObject> list, String key, String id, JSONObject c, String missing) {
		if (empty(id))
			return null;
		JSONObject r = find(list, key, id);
		if (r == null || !c.getString("courierId").equals(r.getString("courierId")))
			throw no(missing);
		return r;
	}

	private static Object delete(List<JSONObject> list, String key, JSONObject c, String ids, String none) {
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (String id : (ids == null ? "" : ids).split(","))
			if (!id.trim().isEmpty())
				gone.add(owned(list, key, id.trim(), c, "要删除的记录不存在"));
		if (gone.isEmpty())
			throw no(none);
		list.removeAll(gone);
		return null;
	}

	/** 快递员返回给 app 的样子（不含密码） */
	private JSONObject view(JSONObject c) {
		JSONObject v = row("courierId", c.getString("courierId"), "courierName", c.getString("courierName"), "phone", c.getString("phone"),
				"companyId", c.getString("companyId"), "companyName", find(companies, "companyId", c.getString("companyId")).getString("companyName"),
				"avatar", c.getString("avatar"), "isWork", c.getString("isWork"), "isPayp", c.containsKey("payPassword") ? "1" : "0",
				"balance", c.getString("balance"), "bankNum", String.valueOf(of(cards, c).size()));
		JSONObject b = find(branches, "branchId", c.getString("branchId"));
		v.put("branchId", b == null ? "" : b.getString("branchId"));
		v.put("branchName", b == null ? "" : b.getString("branchName"));
		return v;
	}

	private JSONArray range(List<JSONObject> list, JSONObject c, String from, String to, String key) {
		long a = time(from, "开始时间不正确"), b = time(to, "结束时间不正确");
		JSONArray r = new JSONArray();
		for (JSONObject o : of(list, c)) {
			if (o.getString(key) == null)
				continue;
			long t = time(o.getString(key), "");
			if (t >= a && t <= b)
				r.add(o);
		}
		return r;
	}

	private static List<JSONObject> of(List<JSONObject> list, JSONObject c) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : list)
			if (c.getString("courierId").equals(o.getString("courierId")))
				r.add(o);
		return r;
	}

	private static List<JSONObject> newest(List<JSONObject> list, final String key) {
		Collections.reverse(list);
		Collections.sort(list, (x, y) -> Long.compare(time(y.getString(key), ""), time(x.getString(key), "")));
		return list;
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list)
			if (value != null && value.equals(o.getString(key)))
				return o;
		return null;
	}

	static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private String id() {
		return String.valueOf(++seq);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || s.trim().equals("null");
	}

	static String need(Map<String, String> p, String key, String message) {
		if (empty(p.get(key)))
			throw no(message);
		return p.get(key).trim();
	}

	static String phone(String s) {
		if (empty(s))
			throw no("手机号码不能为空");
		if (!s.trim().matches("1\\d{10}"))
			throw no("手机号码格式不正确");
		return s.trim();
	}

	static BigDecimal price(String s) {
		try {
			BigDecimal b = new BigDecimal(s.trim());
			if (b.signum() >= 0)
				return b;
		} catch (Exception e) {
		}
		throw no("请输入正确的费用");
	}

	static String money(BigDecimal b) {
		return b.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double[] position(String lat, String lng) {
		try {
			double a = Double.parseDouble(lat), b = Double.parseDouble(lng);
			return Math.abs(a) <= 90 && Math.abs(b) <= 180 ? new double[] { a, b } : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 两点之间的球面距离（公里，保留三位） */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * 6371.0 * Math.asin(Math.sqrt(h)) * 1000) / 1000.0;
	}

	static void sortJuli(JSONArray a) {
		Collections.sort(a, (x, y) -> Double.compare(((JSONObject) x).getDoubleValue("juli"), ((JSONObject) y).getDoubleValue("juli")));
	}

	static final String DATE = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(DATE).format(new Date());
	}

	/** days 天之前；不足一天的落在今天之内（按日期查询的记录一打开就有） */
	static String ago(double days) {
		long t = System.currentTimeMillis() - (long) (days * 86400000L);
		java.util.Calendar today = java.util.Calendar.getInstance();
		today.set(java.util.Calendar.HOUR_OF_DAY, 0);
		today.set(java.util.Calendar.MINUTE, 0);
		today.set(java.util.Calendar.SECOND, 0);
		return new SimpleDateFormat(DATE).format(new Date(days < 1 ? Math.max(t, today.getTimeInMillis()) : t));
	}

	/** 接受不补零的日期，如 2024-3-5 00:00:00 */
	static long time(String s, String message) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s");
			f.setLenient(false);
			return f.parse(s.trim()).getTime();
		} catch (ParseException | RuntimeException e) {
			throw no(message.isEmpty() ? "日期不正确" : message);
		}
	}

	private String store(String name, String fileName, byte[] data) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
		files.put(name + ext, data);
		return name + ext;
	}

	private JSONObject payLog(JSONObject c, String orderId, String type, BigDecimal amount, String status, String date) {
		JSONObject r = row("id", id(), "courierId", c.getString("courierId"), "orderId", orderId, "type", type, "moneyNum", money(amount),
				"status", status, "createDate", date);
		payLogs.add(r);
		return r;
	}

	private JSONObject courier(String id, String phone, String password, String name, String companyId, String branchId) {
		JSONObject c = row("courierId", id, "phone", phone, "password", password, "courierName", name, "companyId", companyId,
				"branchId", branchId, "avatar", "", "isWork", "2", "balance", money(BigDecimal.ZERO));
		couriers.put(id, c);
		return c;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 生成一张纯色头像图片 */
	static byte[] png(int rgb) {
		try {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					img.setRGB(x, y, (x - 24) * (x - 24) + (y - 14) * (y - 14) < 81 || (y > 30 && Math.abs(x - 24) < y - 18) ? Color.WHITE.getRGB() : rgb);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			return bo.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------- 初始数据 ----------------

	private void seed() {
		String[][] cs = { { "1", "顺丰速运" }, { "2", "圆通速递" }, { "3", "中通快递" } };
		String[][] bs = { { "11", "中关村网点", "1" }, { "12", "五道口网点", "1" }, { "13", "上地网点", "1" }, { "21", "海淀网点", "2" },
				{ "22", "朝阳网点", "2" }, { "31", "望京网点", "3" } };
		for (String[] c : cs)
			companies.add(row("companyId", c[0], "companyName", c[1]));
		for (String[] b : bs)
			branches.add(row("branchId", b[0], "branchName", b[1], "companyId", b[2]));
		Object[][] ss = { { "s1", "菜鸟驿站(清华东门店)", "海淀区清华东路16号", "010-62781234", 40.0032, 116.3348 },
				{ "s2", "菜鸟驿站(五道口店)", "海淀区成府路28号", "010-62785678", 39.9925, 116.3376 },
				{ "s3", "妈妈驿站(中关村店)", "海淀区中关村大街27号", "010-62559012", 39.9834, 116.3160 } };
		for (Object[] s : ss)
			stations.add(row("stage_id", s[0], "stage_name", s[1], "stage_address", s[2], "stagePhone", s[3], "lat", s[4], "lng", s[5]));
		String[] ts = { "您好，我是##快递员，您的快递已到，请尽快来取，电话**。", "您好，##快递员已到楼下，请下楼取件，有事请拨**。",
				"您的##包裹已放到驿站，凭取件码领取，如有疑问请拨打**。" };
		for (int i = 0; i < ts.length; i++)
			temps.add(row("tempId", "t" + (i + 1), "tempContent", ts[i]));
		String[][] us = { { "u1", "张三" }, { "u2", "李四" }, { "u3", "王芳" }, { "u4", "赵敏" } };
		int[] colors = { 0x4a90d9, 0xe67e22, 0x27ae60, 0x8e44ad };
		for (int i = 0; i < us.length; i++) {
			customers.put(us[i][0], row("userId", us[i][0], "userName", us[i][1], "avatar", "/upload/avatar/" + us[i][0] + ".png"));
			files.put("/upload/avatar/" + us[i][0] + ".png", png(colors[i]));
		}
		// 已注册的快递员：手机 13800138000，登录密码 123456，提现密码 666666
		JSONObject c = courier("1001", "13800138000", md5("123456"), "王师傅", "1", "11");
		c.put("payPassword", md5("666666"));
		c.put("avatar", "/upload/avatar/c1001.png");
		c.put("isWork", "1");
		c.put("lat", 39.9990);
		c.put("lng", 116.3260);
		files.put("/upload/avatar/c1001.png", png(0xc0392b));
		cards.add(row("codeId", "b1", "courierId", "1001", "bankName", "中国银行", "codeNumber", "6217 8500 0001 2345 678"));
		cards.add(row("codeId", "b2", "courierId", "1001", "bankName", "招商银行", "codeNumber", "6225 8801 2345 6789"));
		ranges.add(row("sendId", "r1", "courierId", "1001", "address", "海淀区中关村大街1号至59号"));
		ranges.add(row("sendId", "r2", "courierId", "1001", "address", "海淀区成府路全段"));
		// 订单：lat/lng 为取件地点
		Object[][] os = {
				// orderId, userId, courierId, status, type, reservePrice, favorableName, packType, packWeight, jAddress, sAddress, lat, lng, days ago
				{ "9001", "u1", null, "1", "1", null, null, "文件", "0.5", "海淀区中关村南大街5号", "朝阳区建国路88号", 39.9580, 116.3230, 0.05 },
				{ "9002", "u2", null, "1", "2", "15", "5", "衣物", "2", "海淀区学院路30号", "西城区金融街3号", 39.9900, 116.3530, 0.1 },
				{ "9003", "u3", "1001", "1", "1", null, null, "书籍", "3", "海淀区成府路45号", "东城区东直门内大街1号", 39.9950, 116.3300, 0.08 },
				{ "9004", "u4", "1001", "1", "2", "20", null, "电子产品", "1.5", "海淀区清华东路35号", "丰台区丽泽路16号", 40.0010, 116.3400, 0.2 },
				{ "9005", "u1", "1001", "2", "1", null, null, "食品", "4", "海淀区北四环西路66号", "朝阳区望京街10号", 39.9830, 116.3030, 0.3 },
				{ "9006", "u2", "1001", "2", "2", "12", "3", "文件", "0.2", "海淀区知春路108号", "昌平区回龙观西大街9号", 39.9760, 116.3390, 0.4 },
				{ "9007", "u3", "1001", "3", "1", null, null, "鞋子", "1", "海淀区双清路77号", "通州区新华大街5号", 40.0060, 116.3500, 0.5 },
				{ "9008", "u4", "1001", "3", "1", null, null, "化妆品", "0.8", "海淀区海淀大街38号", "大兴区兴华大街2号", 39.9810, 116.3070, 1.5 } };
		for (Object[] o : os)
			orders.add(row("orderId", o[0], "userId", o[1], "courierId", o[2], "status", o[3], "type", o[4], "reservePrice", o[5],
					"favorableName", o[6], "packType", o[7], "packWeight", o[8], "jName", customers.get(o[1]).getString("userName"),
					"jPhone", "1390000000" + ((String) o[1]).substring(1), "jAddress", o[9], "sAddress", o[10], "lat", o[11], "lng", o[12],
					"jDate", ago((Double) o[13] + 0.2), "avatar", customers.get(o[1]).getString("avatar"),
					"userName", customers.get(o[1]).getString("userName")));
		JSONObject o7 = find(orders, "orderId", "9007"), o8 = find(orders, "orderId", "9008");
		o7.putAll(row("orderNumber", "SF1002003004", "orderPrice", "12.00", "payType", "1", "getDate", ago(0.05)));
		o8.putAll(row("orderNumber", "SF1002003099", "orderPrice", "18.00", "payType", "2", "getDate", ago(1.2)));
		// 收支记录（含奖励），余额由已入账的行算出
		Object[][] ls = { { "1", "10.00", "1" }, { "2", "18.00", "1" }, { "5", "5.00", "1" }, { "2", "22.00", "1" }, { "4", "30.00", "1" },
				{ "1", "8.00", "1" }, { "2", "16.50", "1" }, { "5", "10.00", "1" }, { "1", "14.00", "1" }, { "4", "20.00", "2" },
				{ "2", "25.00", "1" }, { "1", "12.00", "1" }, { "2", "9.00", "0" } };
		BigDecimal balance = BigDecimal.ZERO;
		for (int i = 0; i < ls.length; i++) {
			String type = (String) ls[i][0], status = (String) ls[i][2];
			BigDecimal m = new BigDecimal((String) ls[i][1]);
			payLog(c, null, type, m, status, ago(ls.length - i));
			if (type.equals("4"))
				balance = balance.subtract(m);
			else if (!type.equals("1") && status.equals("1"))
				balance = balance.add(m);
		}
		c.put("balance", money(balance));
		deposits.add(row("depositId", "d1", "courierId", "1001", "order_number", "YT8800112233", "phone", "13900000001", "stageId", "s1",
				"stageName", "菜鸟驿站(清华东门店)", "stageAddress", "海淀区清华东路16号", "stagePhone", "010-62781234", "createDate", ago(0.1)));
		deposits.add(row("depositId", "d2", "courierId", "1001", "order_number", "YT8800112244", "phone", "13900000002", "stageId", "s2",
				"stageName", "菜鸟驿站(五道口店)", "stageAddress", "海淀区成府路28号", "stagePhone", "010-62785678", "createDate", ago(2)));
		smsRecords.add(row("recordId", "n1", "courierId", "1001", "phone", "13900000003", "noteContent", "您好，我是顺丰速运快递员，您的快递已到，请尽快来取，电话13800138000。",
				"noteTime", ago(0.05), "orderNumber", "SF1002003004"));
		smsRecords.add(row("recordId", "n2", "courierId", "1001", "phone", "13900000004", "noteContent", "您好，顺丰速运快递员已到楼下，请下楼取件，有事请拨13800138000。",
				"noteTime", ago(1), "orderNumber", ""));
		messages.add(row("messageId", "m1", "courierId", "1001", "title", "系统通知", "content", "国庆期间派件时间调整为每天9:00-18:00。", "createDate", ago(3), "read", "1"));
		messages.add(row("messageId", "m2", "courierId", "1001", "title", "奖励到账", "content", "恭喜您获得本月优秀快递员奖励10元，已存入余额。", "createDate", ago(1), "read", "0"));
		messages.add(row("messageId", "m3", "courierId", "1001", "title", "提现审核", "content", "您申请的20元提现正在审核中。", "createDate", ago(0.2), "read", "0"));
		version = row("versionId", "2", "versionIntroduction", "新版本：修复若干问题，优化抢单速度", "url", "/app/kdyg-2.apk");
		// 不是本 app 签名的安装包，app 自己的签名检查会拒绝它
		files.put("/app/kdyg-2.apk", "kdyg update 2: this file is not a signed package of com.alderia.kdyg.service\n".getBytes(StandardCharsets.UTF_8));
	}
}

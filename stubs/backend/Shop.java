/*
 * Keeps a whole shop in memory, fills it from a JSON seed, and answers the app's JSON endpoints
 * from it. The constructor runs the seeded purchases and PK seats through complete(), so they get
 * codes, records and draws just as live orders do. api() picks the endpoint by path, and returns
 * null for any path it does not know. Submit endpoints create unpaid orders. pay() then either
 * spends coins and calls complete() at once, or hands back a billing string and leaves the order
 * open until paid() is called. A period that sells out gets lucky number 10000001 + (sum of basis
 * values mod total), and a new period opens unless the goods have ended. A PK room is drawn once
 * both seats are filled. Orders, rooms and other objects take their ids from the shared counter
 * seq. Every time comes from the field now, which nothing here moves forward, so shown() reports a
 * draw only after now is advanced past drawAt.
 */
package backend;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Part of the stand-in for the app's backend (which can't be had here): the shop's state in memory
 * and its JSON endpoints. Goods sell one period at a time; a sold-out period is drawn (lucky
 * number from the last 50 participation times) and announced drawMinutes later. PK rooms have a
 * big (left) and a small (right) seat and are drawn when both are paid. Money is whole yuan, one
 * share costs one yuan, one coin is one yuan.
 */
class Shop {
	static class User { String id, phone = "", password = "", nickname = "", avatar = "", openid = "", type = "1", address = ""; int coins; }
	static class Goods {
		String id, name, describe, typeName; int total, benshu, pics, detailPics; boolean ended;
		final List<Period> periods = new ArrayList<>();
		Period cur() { return periods.get(periods.size() - 1); }
	}
	static class Period { Goods g; int qishu, sold; long soldAt, drawAt; String lucky = ""; Order win; List<Record> basis; List<String> codes = new ArrayList<>(); final List<Order> orders = new ArrayList<>(); }
	static class Order { String no, kind, user, side = "", payType = ""; Goods g; Period pd; PkGoods pg; PkRoom room; Packet hb; int num, money, bonus; long time; boolean paid, addressed; List<String> codes = new ArrayList<>(); }
	static class Packet { String id, user, type; int price, minBuy; long expire; Order used; }
	static class PkGoods { String id, name; int price, num, qi, seats; boolean active; long created; }
	static class PkRoom { String id, left = "", right = "", win = "", winCode = "", codeType = ""; PkGoods g; int qi; long time, drawn; List<Record> basis; }
	static class Share { String id, orderNum, orderType, user, content = "", status = "0", msg = "", shareStatus = "0"; final List<String> pics = new ArrayList<>(); }
	static class Record { long time; String user, what; }
	static class Text { String id, title, text; long time; }
	static class Part { String name, filename, type; byte[] data; }
	static class Win {
		final String orderNum, orderType, user, name, pic, qishu, price, buyNum, lucky, goodsId;
		Win(String orderNum, String orderType, String user, String name, String pic, int qishu, int price, int buyNum, String lucky, String goodsId) {
			this.orderNum = orderNum; this.orderType = orderType; this.user = user; this.name = name; this.pic = pic;
			this.qishu = qishu + ""; this.price = price + ""; this.buyNum = buyNum + ""; this.lucky = lucky; this.goodsId = goodsId;
		}
	}

	final String base;
	final JsonObject seed;
	long now = System.currentTimeMillis();
	int seq = 100;
	final Random rnd = new Random();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Goods> goods = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, PkGoods> pkGoods = new LinkedHashMap<>();
	final List<Packet> packets = new ArrayList<>();
	final List<PkRoom> rooms = new ArrayList<>();
	final List<Share> shares = new ArrayList<>();
	final List<Record> records = new ArrayList<>();
	final List<Text> banners = new ArrayList<>(), activities = new ArrayList<>(), notices = new ArrayList<>();
	final List<int[]> tiers = new ArrayList<>();
	final List<String> feedback = new ArrayList<>(), devices = new ArrayList<>();
	final Set<String> signs = new HashSet<>();
	final Map<String, String> smsCodes = new HashMap<>(), picCodes = new HashMap<>();
	final Map<String, Part> uploads = new HashMap<>();

	Shop(String base, JsonObject seed) {
		this.base = base;
		this.seed = seed;
		for (JsonObject o : arr("users")) {
			User u = new User();
			u.id = js(o, "id"); u.phone = js(o, "phone"); u.password = js(o, "password"); u.nickname = js(o, "nickname"); u.coins = ji(o, "coins");
			users.put(u.id, u);
		}
		for (JsonObject o : arr("packets")) for (int k = Math.max(1, ji(o, "count")); k > 0; k--) packet(js(o, "user"), o);
		for (JsonObject o : arr("goods")) {
			Goods g = new Goods();
			g.id = js(o, "id"); g.name = js(o, "name"); g.describe = js(o, "describe"); g.typeName = js(o, "typeName");
			g.total = ji(o, "total"); g.benshu = ji(o, "benshu"); g.pics = ji(o, "pics"); g.detailPics = ji(o, "detailPics");
			g.ended = o.has("ended") && o.get("ended").getAsBoolean();
			goods.put(g.id, g);
			newPeriod(g);
		}
		for (JsonObject o : arr("purchases")) {
			Order d = newOrder("D", "goods", js(o, "user"));
			d.g = goods.get(js(o, "goods")); d.num = d.money = ji(o, "num"); d.payType = "2";
			complete(d, now - ji(o, "minutesAgo") * 60000L);
		}
		texts("banners", banners); texts("activities", activities); texts("notices", notices);
		for (JsonObject o : arr("rechargeTiers")) tiers.add(new int[]{ji(o, "money"), ji(o, "bonus")});
		for (JsonObject o : arr("pkGoods")) {
			PkGoods g = new PkGoods();
			g.id = js(o, "id"); g.name = js(o, "name"); g.price = ji(o, "price"); g.num = ji(o, "num"); g.active = o.get("active").getAsBoolean(); g.created = now;
			pkGoods.put(g.id, g);
		}
		for (JsonObject o : arr("pkRooms")) {
			PkRoom room = null;
			for (String side : new String[]{"left", "right"}) {
				if (!o.has(side)) continue;
				Order d = newOrder("PK", "pk", js(o, side));
				d.pg = pkGoods.get(js(o, "goods")); d.side = side.equals("left") ? "1" : "2"; d.money = d.pg.price / 2; d.num = d.pg.num / 2; d.payType = "2"; d.room = room;
				complete(d, now - ji(o, "minutesAgo") * 60000L);
				room = d.room;
			}
		}
	}

	// ---- seed and small helpers ----
	List<JsonObject> arr(String k) {
		List<JsonObject> l = new ArrayList<>();
		if (seed.has(k)) for (JsonElement e : seed.getAsJsonArray(k)) l.add(e.getAsJsonObject());
		return l;
	}
	void texts(String k, List<Text> to) {
		for (JsonObject o : arr(k)) {
			Text t = new Text();
			t.id = js(o, "id"); t.title = js(o, "title"); t.text = js(o, "text"); t.time = now + ji(o, "startMinutes") * 60000L;
			to.add(t);
		}
	}
	void packet(String user, JsonObject o) {
		Packet p = new Packet();
		p.id = "" + seq++; p.user = user; p.type = js(o, "type"); p.price = ji(o, "price"); p.minBuy = ji(o, "minBuy"); p.expire = now + ji(o, "days") * 86400000L;
		packets.add(p);
	}
	static String js(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }
	static int ji(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }
	static String s(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v; }
	static int i(String v, int def) { try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return def; } }
	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
		return r;
	}
	static Map<String, Object> ok(Object... kv) { Map<String, Object> r = m("resultCode", "1", "resultMessage", "成功"); r.putAll(m(kv)); return r; }
	static Map<String, Object> fail(String code, String msg) { return m("resultCode", code, "resultMessage", msg); }
	static Map<String, Object> no(String msg) { return fail("0", msg); }
	static Map<String, Object> login() { return fail("2", "请先登录"); }
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
	static <T> List<T> reversed(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }
	String img(String kind, String id) { return base + "/img/" + kind + "/" + id + ".png"; }
	String avatar(User u) { return u == null ? "" : u.avatar.isEmpty() ? img("avatar", u.id) : u.avatar; }
	String name(User u) {
		if (u == null) return "";
		if (!u.nickname.isEmpty()) return u.nickname;
		return u.phone.length() >= 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4) : u.phone;
	}
	String digits(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(rnd.nextInt(10)); return b.toString(); }
	User byPhone(String phone) { for (User u : users.values()) if (!phone.isEmpty() && u.phone.equals(phone)) return u; return null; }
	Order newOrder(String prefix, String kind, String user) {
		Order o = new Order();
		o.no = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + seq++; o.kind = kind; o.user = user; o.time = now;
		orders.put(o.no, o);
		return o;
	}
	boolean shown(Period pd) { return pd.soldAt > 0 && now >= pd.drawAt; }
	int attend(Period pd, String user) { int n = 0; for (Order o : pd.orders) if (o.user.equals(user)) n += o.num; return n; }

	// ---- periods, draws, payments ----
	void newPeriod(Goods g) {
		Period pd = new Period();
		pd.g = g; pd.qishu = g.periods.size() + 1;
		for (int k = 1; k <= g.total; k++) pd.codes.add(String.valueOf(10000000 + k));
		Collections.shuffle(pd.codes, rnd);
		g.periods.add(pd);
	}
	/** The last 50 participation records up to t: the draw's basis (each counts as its HHmmssSSS). */
	List<Record> basis(long t) {
		List<Record> l = new ArrayList<>();
		for (Record r : records) if (r.time <= t) l.add(r);
		l.sort((a, b) -> Long.compare(b.time, a.time));
		return page(l, 1, 50);
	}
	static long value(Record r) { return Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(r.time))); }
	static long sum(List<Record> l) { long s = 0; for (Record r : l) s += value(r); return s; }
	void record(long t, String user, String what) { Record r = new Record(); r.time = t; r.user = user; r.what = what; records.add(r); }

	/** Fulfils a paid order at time t; answers the reason when it can't be. */
	String complete(Order o, long t) {
		if ("recharge".equals(o.kind)) {
			users.get(o.user).coins += o.money + o.bonus;
		} else if ("goods".equals(o.kind)) {
			Period pd = o.g.cur();
			if (pd.soldAt > 0) return "该商品已下架";
			if (o.num > o.g.total - pd.sold) return "本期仅剩" + (o.g.total - pd.sold) + "份";
			o.pd = pd;
			o.codes = new ArrayList<>(pd.codes.subList(0, o.num));
			pd.codes.subList(0, o.num).clear();
			pd.sold += o.num;
			pd.orders.add(o);
			record(t, o.user, o.g.name + " 第" + pd.qishu + "期 " + o.num + "份");
			if (pd.sold == o.g.total) {
				pd.soldAt = t;
				pd.drawAt = t + (seed.has("drawMinutes") ? seed.get("drawMinutes").getAsInt() : 3) * 60000L;
				pd.basis = basis(t);
				pd.lucky = String.valueOf(10000001 + sum(pd.basis) % o.g.total);
				for (Order x : pd.orders) if (x.codes.contains(pd.lucky)) pd.win = x;
				if (!o.g.ended) newPeriod(o.g);
			}
		} else {
			PkRoom r = o.room;
			if (r == null) {
				r = new PkRoom(); r.id = "K" + seq++; r.g = o.pg; r.qi = ++o.pg.qi; r.time = t;
				rooms.add(r);
				o.room = r;
			} else if (r.drawn > 0 || !("1".equals(o.side) ? r.left : r.right).isEmpty()) {
				return "该位置已有人参与，请选择其他PK场";
			}
			if (o.user.equals(r.left) || o.user.equals(r.right)) return "不能和自己PK";
			if ("1".equals(o.side)) r.left = o.user; else r.right = o.user;
			o.pg.seats++;
			record(t, o.user, "PK " + o.pg.name + " 第" + r.qi + "期 " + ("1".equals(o.side) ? "大" : "小"));
			if (!r.left.isEmpty() && !r.right.isEmpty()) {
				r.basis = basis(t);
				int code = (int) (sum(r.basis) % r.g.num) + 1;
				r.winCode = "" + code; r.codeType = code > r.g.num / 2 ? "1" : "2"; r.win = code > r.g.num / 2 ? r.left : r.right; r.drawn = t;
			}
		}
		o.paid = true;
		o.time = t;
		if (o.hb != null && o.hb.used == null) o.hb.used = o;
		return null;
	}
	/** Red packets of u usable for o, biggest first. */
	List<Packet> usable(User u, Order o) {
		List<Packet> l = new ArrayList<>();
		for (Packet p : packets) if (p.user.equals(u.id) && p.used == null && p.expire > now && o.money >= p.minBuy) l.add(p);
		l.sort((a, b) -> b.price - a.price);
		return l;
	}
	Order myOrder(User u, Map<String, String> p) {
		Order o = orders.get(s(p, "OrderNo"));
		return o == null || u == null || !o.user.equals(u.id) || "recharge".equals(o.kind) ? null : o;
	}
	Object payDetail(User u, Map<String, String> p) {
		if (u == null) return login();
		Order o = myOrder(u, p);
		if (o == null) return no("订单不存在");
		if (o.paid) return no("订单已支付");
		List<Packet> l = usable(u, o);
		Packet hb = l.isEmpty() ? null : l.get(0);
		for (Packet x : l) if (x.id.equals(s(p, "hongbaoId"))) hb = x;
		int red = hb == null ? 0 : hb.price, pay = Math.max(0, o.money - red);
		return ok("hongbaonum", l.size() + "", "Issupper", u.coins >= pay ? 1 : 0, "Duobaobi", u.coins, "Money", o.money,
				"payPrice", pay, "redPacket", red, "hongbaoId", hb == null ? 0 : Integer.parseInt(hb.id));
	}
	Object pay(User u, Map<String, String> p) {
		if (u == null) return login();
		Order o = myOrder(u, p);
		if (o == null) return no("订单不存在");
		if (o.paid) return no("订单已支付");
		o.hb = null;
		for (Packet x : usable(u, o)) if (x.id.equals(s(p, "hongbaoId"))) o.hb = x;
		int pay = Math.max(0, o.money - (o.hb == null ? 0 : o.hb.price));
		o.payType = s(p, "payType");
		if ("2".equals(o.payType)) {
			if (u.coins < pay) return no("金币不足，请先充值");
			String err = complete(o, now);
			if (err != null) return no(err);
			u.coins -= pay;
			return ok("resultMessage", "支付成功");
		}
		return "1".equals(o.payType) || "3".equals(o.payType) ? ok("alistr", billing(o, pay)) : no("请选择支付方式");
	}
	/** The payment order handed to the Alipay ("1") or WeChat ("3") SDK; it stays unpaid until paid(). */
	String billing(Order o, int amount) {
		if ("1".equals(o.payType)) return "out_trade_no=\"" + o.no + "\"&subject=\"" + o.no + "\"&total_fee=\"" + amount + ".00\"";
		return BackendServer.GSON.toJson(m("partnerid", "1900000109", "prepayid", "wx" + o.no, "noncestr", Long.toHexString(rnd.nextLong()),
				"timestamp", "" + now / 1000, "sign", Integer.toHexString((o.no + amount).hashCode())));
	}

	// ---- views ----
	Map<String, Object> goodsItem(Period pd) {
		Goods g = pd.g;
		return m("GoodsId", g.id, "Qishu", pd.qishu + "", "Pic", img("goods", g.id + "-0"), "Name", g.name, "Describe", g.describe, "Price", g.total + "",
				"TotalPeople", g.total + "", "PartakePeopleNum", pd.sold + "", "SurplusPeople", (g.total - pd.sold) + "", "Benshu", g.benshu + "", "CarouselPic", carousel(g));
	}
	List<String> carousel(Goods g) { List<String> l = new ArrayList<>(); for (int k = 0; k < g.pics; k++) l.add(img("goods", g.id + "-" + k)); return l; }
	List<Map<String, Object>> goodsList(String type, int page) {
		List<Period> l = new ArrayList<>();
		for (Goods g : goods.values()) if (g.cur().soldAt == 0) l.add(g.cur());
		if ("2".equals(type)) Collections.reverse(l);
		else l.sort((a, b) -> "3".equals(type) ? Double.compare((double) b.sold / b.g.total, (double) a.sold / a.g.total) : soldAll(b.g) - soldAll(a.g));
		List<Map<String, Object>> r = new ArrayList<>();
		for (Period pd : page(l, "1".equals(type) ? page + 1 : page, 10)) r.add(goodsItem(pd));
		return r;
	}
	static int soldAll(Goods g) { int n = 0; for (Period pd : g.periods) n += pd.sold; return n; }
	List<Period> soldOut() {
		List<Period> l = new ArrayList<>();
		for (Goods g : goods.values()) for (Period pd : g.periods) if (pd.soldAt > 0) l.add(pd);
		l.sort((a, b) -> Long.compare(b.soldAt, a.soldAt));
		return l;
	}
	List<Win> wins() {
		List<Win> l = new ArrayList<>();
		for (Goods g : goods.values()) for (Period pd : g.periods)
			if (shown(pd)) l.add(new Win(pd.win.no, "1", pd.win.user, g.name, img("goods", g.id + "-0"), pd.qishu, g.total, attend(pd, pd.win.user), pd.lucky, g.id));
		for (PkRoom r : rooms)
			if (r.drawn > 0) l.add(new Win(r.id, "2", r.win, r.g.name, img("pk", r.g.id), r.qi, r.g.price, r.g.num / 2, r.winCode, ""));
		return l;
	}
	Win win(String orderNum, String orderType) {
		for (Win w : wins()) if (w.orderNum.equals(orderNum) && w.orderType.equals(orderType == null || orderType.isEmpty() ? "1" : orderType)) return w;
		return null;
	}
	Share share(String orderNum) { for (Share x : shares) if (x.orderNum.equals(orderNum)) return x; return null; }
	/** Takes (or retakes) the share of a win; a text of 10 characters or more passes the review. */
	Share share(Win w, String content, List<Part> pics) {
		Share x = share(w.orderNum);
		if (x == null) { x = new Share(); x.id = "" + seq++; x.orderNum = w.orderNum; x.orderType = w.orderType; x.user = w.user; shares.add(x); }
		x.content = content.trim();
		for (Part f : pics) if (f.data.length > 0) { String key = "s" + seq++; uploads.put(key, f); x.pics.add(base + "/upload/" + key); }
		boolean pass = x.content.length() >= 10;
		x.status = pass ? "2" : "1";
		x.msg = pass ? "" : "晒单内容不能少于10个字";
		return x;
	}
	Map<String, Object> row(Win w) {
		return m("buyNum", w.buyNum, "goodsName", w.name, "goodsPic", w.pic, "luckyNum", w.lucky, "msg", "", "orderNum", w.orderNum,
				"orderType", w.orderType, "periods", w.qishu, "price", w.price, "userName", name(users.get(w.user)));
	}
	Map<String, Object> seats(PkRoom r) {
		User a = users.get(r.left), b = users.get(r.right);
		return m("pkorderid", r.id, "left_mobile", a == null ? "" : a.phone, "left_avatar", a == null ? "" : avatar(a), "left_nickname", a == null ? "" : a.nickname,
				"right_mobile", b == null ? "" : b.phone, "right_avatar", b == null ? "" : avatar(b), "right_nickname", b == null ? "" : b.nickname);
	}
	Map<String, Object> pkData(PkGoods g) {
		return m("id", g.id, "name", g.name, "price", g.price + "", "num", g.num + "", "pic", img("pk", g.id), "canyurenshu", g.seats + "",
				"pknum", g.qi + "", "status", g.active ? "1" : "0", "create_time", fmt(g.created));
	}

	// ---- the JSON endpoints ----
	Object api(String path, Map<String, String> p, List<Part> files) {
		User u = users.get(s(p, "userID"));
		switch (path) {
			case "/channel/down":
				devices.add(s(p, "phoneType") + " " + s(p, "phoneVersion") + " " + s(p, "canal") + " " + s(p, "idfa"));
				return ok();
			case "/version/check-update": {
				int latest = seed.get("latestVersion").getAsInt();
				boolean newer = i(s(p, "androidver"), 0) < latest;
				return ok("resultMessage", newer ? "发现新版本" : "已是最新版本", "versionCode", latest + "", "needUpdate", newer ? "1" : "0");
			}
			case "/index/gethomeinfo": {
				List<Map<String, Object>> bl = new ArrayList<>(), al = new ArrayList<>(), wl = new ArrayList<>(), won = new ArrayList<>();
				for (Text t : banners) bl.add(m("id", t.id, "img", img("banner", t.id), "type", "1", "url", base + "/banner/page?id=" + t.id));
				for (Text t : activities) if (t.time > now) al.add(m("startTime", fmt(t.time), "title", t.title));
				for (Period pd : page(soldOut(), 1, 3))
					wl.add(m("GoodsId", pd.g.id, "Periods", pd.qishu + "", "status", shown(pd) ? "0" : "1", "goodsPic", img("goods", pd.g.id + "-0"),
							"goodsName", pd.g.name, "waitwin_time", shown(pd) ? "已揭晓" : fmt(pd.drawAt)));
				if (u != null) for (Win w : wins())
					if ("1".equals(w.orderType) && w.user.equals(u.id) && !orders.get(w.orderNum).addressed)
						won.add(m("goodsName", w.name, "Qishu", w.qishu, "Pic", w.pic, "winId", w.orderNum));
				return ok("bannerList", bl, "goodsList", goodsList("1", 0), "activity", al, "waitwinList", wl, "winningData", won);
			}
			case "/index/get-difference-data":
				return ok("goodsList", goodsList(s(p, "Type"), i(s(p, "Page"), 1)));
			case "/goods/getgoodsdetail": {
				Goods g = goods.get(s(p, "GoodsId"));
				if (g == null) return no("商品不存在");
				Period pd = g.cur();
				if (!"1".equals(s(p, "Type")) && i(s(p, "Qishu"), 0) > 0) {
					pd = i(s(p, "Qishu"), 0) <= g.periods.size() ? g.periods.get(i(s(p, "Qishu"), 0) - 1) : null;
					if (pd == null) return no("该期不存在");
				}
				Period last = null;
				for (Period x : g.periods) if (shown(x)) last = x;
				String st = pd.soldAt == 0 ? "1" : !shown(pd) ? "2" : pd == last ? "3" : "4";
				User w = shown(pd) ? users.get(pd.win.user) : null;
				Map<String, Object> gm = m("TypeStatus", st, "isEnd", g.ended ? "1" : "", "GoodsId", g.id, "Name", g.name, "Qishu", pd.qishu + "", "TypeName", g.typeName,
						"Pic", img("goods", g.id + "-0"), "Describes", g.describe, "Price", g.total + "", "Benshu", g.benshu + "", "TotalPeople", g.total + "",
						"CanBuyNum", (g.total - pd.sold) + "", "PartakePeopleNum", pd.sold + "", "SurplusPeople", (g.total - pd.sold) + "",
						"CountDown", pd.soldAt > 0 ? fmt(pd.drawAt) : "", "AnnouncedTime", w == null ? "" : fmt(pd.drawAt), "WinCode", w == null ? "" : pd.lucky,
						"WinUserName", name(w), "WinUserId", w == null ? "" : w.id, "WinUserAttend", w == null ? "" : attend(pd, w.id) + "",
						"WinUserOrderNo", w == null ? "" : pd.win.no, "WinUserAvatar", avatar(w), "CarouselPic", carousel(g));
				List<Map<String, Object>> pl = new ArrayList<>();
				for (Order o : page(reversed(pd.orders), i(s(p, "Page"), 1), 10)) {
					User x = users.get(o.user);
					pl.add(m("orderNo", o.no, "Phone", name(x), "BuyNumber", o.num, "Time", fmt(o.time), "avatar", avatar(x)));
				}
				return ok("Goods", gm, "Partake", pl, "Share", m("Title", g.name, "Content", "第" + pd.qishu + "期" + g.name + "，1元就有机会拿走！",
						"Url", base + "/order/share-list?id=" + g.id));
			}
			case "/goods/goods-detail-data": {
				Goods g = goods.get(s(p, "GoodsId"));
				if (g == null) return no("商品不存在");
				List<Map<String, Object>> dl = new ArrayList<>();
				if ("3".equals(s(p, "Type"))) {
					List<Period> l = new ArrayList<>();
					for (Period pd : reversed(g.periods)) if (shown(pd)) l.add(pd);
					for (Period pd : page(l, i(s(p, "Page"), 1), 10)) {
						User w = users.get(pd.win.user);
						dl.add(m("orderNo", pd.win.no, "User_id", w.id, "LuckyNumber", pd.lucky, "Periods", pd.qishu + "", "StartTime", fmt(pd.drawAt),
								"Phone", name(w), "BuyNumber", attend(pd, w.id), "avatar", avatar(w)));
					}
				} else if (i(s(p, "Page"), 1) <= 1) {
					List<Map<String, Object>> il = new ArrayList<>();
					for (int k = 0; k < g.detailPics; k++) il.add(m("img", img("detail", g.id + "-" + k), "x", 400, "y", 300));
					dl.add(m("Images", il));
				}
				return ok("DataList", dl);
			}
			case "/goods/announcedlist": {
				List<Map<String, Object>> l = new ArrayList<>();
				for (Period pd : page(soldOut(), i(s(p, "Page"), 1), 10)) {
					User w = shown(pd) ? users.get(pd.win.user) : null;
					l.add(m("goods_id", pd.g.id, "qishu", pd.qishu + "", "name", pd.g.name, "price", pd.g.total + "", "pic", img("goods", pd.g.id + "-0"),
							"userName", name(w), "buyNum", w == null ? "" : attend(pd, w.id) + "", "is_win", w == null ? "0" : "1",
							"run_lottery", fmt(pd.drawAt), "create_time", fmt(pd.soldAt), "user_id", w == null ? "" : w.id));
				}
				return ok("Goods", l);
			}
			case "/order/getordersubmit": {
				if (u == null) return login();
				Goods g = goods.get(s(p, "Goodsid"));
				int n = i(s(p, "Num"), 0);
				if (g == null || g.cur().soldAt > 0) return no("该商品已下架");
				int left = g.total - g.cur().sold;
				if (n <= 0 || n % g.benshu != 0) return no("购买份数须为" + g.benshu + "的倍数");
				if (n > left) return no("本期仅剩" + left + "份");
				Order o = newOrder("D", "goods", u.id);
				o.g = g; o.num = o.money = n;
				return ok("resultMessage", "下单成功", "Orderno", o.no);
			}
			case "/order/getpaydetail":
				return payDetail(u, p);
			case "/pay/index":
			case "/pay/pk":
				return pay(u, p);
			case "/pay/chongzhi": {
				if (u == null) return login();
				int money = i(s(p, "Money"), 0);
				if (money <= 0) return no("请输入充值金额");
				if (!"1".equals(s(p, "payType")) && !"3".equals(s(p, "payType"))) return no("请选择支付方式");
				Order o = newOrder("R", "recharge", u.id);
				o.money = money; o.payType = s(p, "payType");
				for (int[] t : tiers) if (money >= t[0]) o.bonus = t[1];
				return ok("alistr", billing(o, money));
			}
			case "/chongzhi-log/rechargedata": {
				List<Map<String, Object>> l = new ArrayList<>();
				for (int[] t : tiers) l.add(m("money", t[0] + "", "xunbaobi", t[1] + ""));
				return ok("data", m("activity", tiers.isEmpty() ? 0 : 1, "activity_arr", l));
			}
			case "/hongbao/index": {
				if (u == null) return login();
				String type = s(p, "Type");
				Order o = orders.get(s(p, "orderNo"));
				List<Map<String, Object>> l = new ArrayList<>();
				for (Packet x : packets) {
					boolean used = x.used != null, expired = !used && x.expire <= now;
					boolean show = "2".equals(type) ? used : "3".equals(type) ? expired : !used && !expired && (o == null || !u.id.equals(o.user) || o.money >= x.minBuy);
					if (x.user.equals(u.id) && show)
						l.add(m("buyNum", x.minBuy + "", "hongbaoCondition", "满" + x.minBuy + "元可用", "hongbaoId", x.id,
								"hongbaoOverdueTime", fmt(x.expire).substring(0, 10), "hongbaoPrice", x.price + "", "hongbaoType", x.type));
				}
				return ok("hongbao", page(l, i(s(p, "Page"), 1), 10));
			}
			case "/personal/index":
				if (u == null) return fail("2", "登录已失效，请重新登录");
				return ok("data", m("duobaobi", u.coins, "nickname", u.nickname, "moblie", u.phone, "avatar", avatar(u)));
			case "/personal/userinfo":
				if (u == null) return login();
				return ok("data", m("type", u.type, "username", u.nickname, "mobile", u.phone, "id", u.id, "avatar", avatar(u)));
			case "/personal/edit": {
				if (u == null) return login();
				String nick = s(p, "nickname").trim();
				if (nick.isEmpty() || nick.length() > 16) return no("昵称须为1到16个字");
				u.nickname = nick;
				if (!s(p, "avatar").isEmpty()) u.avatar = s(p, "avatar");
				return ok("resultMessage", "修改成功");
			}
			case "/uploadimg/avatar": {
				if (u == null) return login();
				for (Part f : files)
					if ("imagefile".equals(f.name) && f.data.length > 0) {
						String key = "a" + seq++;
						uploads.put(key, f);
						u.avatar = base + "/upload/" + key;
						return ok("resultMessage", "头像已更新");
					}
				return no("请选择图片");
			}
			case "/user/userlogin": {
				User x = byPhone(s(p, "Mobile"));
				if (x == null || !x.password.equals(s(p, "Password"))) return no("手机号或密码错误");
				return ok("resultMessage", "登录成功", "userID", x.id);
			}
			case "/user/piccode": {
				if (s(p, "rand").isEmpty()) return no("参数错误");
				picCodes.put(s(p, "rand"), digits(4));
				return ok("url", base + "/captcha.png?rand=" + s(p, "rand"));
			}
			case "/user/mobilecode": {
				String phone = s(p, "phoneNum");
				if (!phone.matches("1\\d{10}")) return no("请输入正确的手机号");
				String c = picCodes.get(s(p, "rand"));
				if (c == null || !c.equals(s(p, "picCode"))) return no("图片验证码错误");
				if (byPhone(phone) != null) return no("该手机号已注册");
				return sms(phone, 4);
			}
			case "/user/getcode": // the reset code has 6 digits (FrogetActivity checks 6, registering 4)
				return byPhone(s(p, "Mobile")) == null ? no("该手机号未注册") : sms(s(p, "Mobile"), 6);
			case "/user/userreg": {
				String phone = s(p, "Mobile");
				if (!phone.matches("1\\d{10}")) return no("请输入正确的手机号");
				if (byPhone(phone) != null) return no("该手机号已注册");
				if (s(p, "Password").length() < 6) return no("密码不能少于6位");
				if (!s(p, "Code").equals(smsCodes.get(phone))) return no("短信验证码错误");
				smsCodes.remove(phone);
				User x = newUser();
				x.phone = phone; x.password = s(p, "Password");
				return ok("resultMessage", "注册成功");
			}
			case "/user/forgetpassword": {
				User x = byPhone(s(p, "Mobile"));
				if (x == null) return no("该手机号未注册");
				if (!s(p, "Code").equals(smsCodes.get(x.phone))) return no("短信验证码错误");
				if (s(p, "Password").length() < 6) return no("密码不能少于6位");
				smsCodes.remove(x.phone);
				x.password = s(p, "Password");
				return ok("resultMessage", "密码已重置");
			}
			case "/user/wxlogin": {
				if (s(p, "openid").isEmpty()) return no("微信授权失败");
				User x = null;
				for (User y : users.values()) if (y.openid.equals(s(p, "openid"))) x = y;
				if (x == null) { x = newUser(); x.openid = s(p, "openid"); x.type = "2"; x.nickname = s(p, "nickname"); x.avatar = s(p, "avatar"); }
				return ok("resultMessage", "登录成功", "userID", x.id);
			}
			case "/banner/activitylist": {
				List<Map<String, Object>> l = new ArrayList<>();
				for (Text t : activities)
					l.add(m("Title", t.title, "Url", base + "/activity/page?id=" + t.id, "Content", t.text, "ActivityPic", img("activity", t.id), "Img", img("activity", t.id)));
				return ok("List", page(l, i(s(p, "Page"), 1), 10));
			}
			case "/pkgoods/list": {
				List<Map<String, Object>> l = new ArrayList<>();
				for (PkGoods g : pkGoods.values())
					l.add(m("id", g.id, "name", g.name, "price", g.price + "", "pic", img("pk", g.id), "canyurenshu", g.seats + "", "active", g.active ? "0" : "1"));
				return ok("list", page(l, i(s(p, "Page"), 1), 10));
			}
			case "/pkgoods/pkstart": {
				PkGoods g = pkGoods.get(s(p, "pkGoodsId"));
				if (g == null) return no("PK商品不存在");
				Map<String, Object> last = m();
				List<Map<String, Object>> l = new ArrayList<>();
				for (PkRoom r : reversed(rooms)) if (r.g == g && r.drawn == 0) l.add(seats(r));
				for (PkRoom r : rooms) if (r.g == g && r.drawn > 0) last = m("win_code", r.winCode, "code_type", r.codeType);
				return ok("kaiJiangJieGuo", last, "pkGoodsData", pkData(g), "pkList", page(l, i(s(p, "Page"), 1), 10));
			}
			case "/pkgoods/pknew": {
				if (u == null) return login();
				PkGoods g = pkGoods.get(s(p, "pkGoodsId"));
				if (g == null || !g.active) return no("该PK商品已下架");
				return ok("num", g.num / 2 + "");
			}
			case "/pkgoods/pkresult": {
				PkGoods g = pkGoods.get(s(p, "pkGoodsId"));
				if (g == null) return no("PK商品不存在");
				List<Map<String, Object>> l = new ArrayList<>();
				for (PkRoom r : reversed(rooms))
					if (r.g == g && r.drawn > 0) {
						User w = users.get(r.win);
						l.add(m("avatar", avatar(w), "id", r.id, "qi", r.qi + "", "win_user_id", r.win, "kaijiang_time", fmt(r.drawn),
								"win_user_nickname", name(w), "win_code", r.winCode, "code_type", r.codeType));
					}
				return ok("pkGoodsData", pkData(g), "pkResultList", page(l, i(s(p, "page"), 1), 10));
			}
			case "/pkorder/pkcreate": {
				if (u == null) return login();
				String side = s(p, "bugType");
				if (!"1".equals(side) && !"2".equals(side)) return no("请选择大或小");
				PkGoods g = pkGoods.get(s(p, "pkGoodsId"));
				PkRoom room = null;
				if ("2".equals(s(p, "orderType"))) {
					for (PkRoom r : rooms) if (r.id.equals(s(p, "pkGoodsOrderId"))) room = r;
					if (room == null || room.drawn > 0) return no("该PK场已结束");
					if (!("1".equals(side) ? room.left : room.right).isEmpty()) return no("该位置已有人参与");
					if (u.id.equals(room.left) || u.id.equals(room.right)) return no("不能和自己PK");
					g = room.g;
				} else if (g == null || !g.active) {
					return no("该PK商品已下架");
				}
				Order o = newOrder("PK", "pk", u.id);
				o.pg = g; o.room = room; o.side = side; o.money = g.price / 2; o.num = g.num / 2;
				return ok("resultMessage", "下单成功", "orderNo", o.no);
			}
			case "/pkorder/pklist": {
				if (u == null) return login();
				String type = s(p, "type");
				List<Map<String, Object>> l = new ArrayList<>();
				for (PkRoom r : reversed(rooms)) {
					if (!u.id.equals(r.left) && !u.id.equals(r.right)) continue;
					String t = r.drawn == 0 ? "0" : u.id.equals(r.win) ? "1" : "2";
					if (!t.equals(type)) continue;
					Map<String, Object> row = seats(r);
					row.putAll(m("status", r.drawn == 0 ? "0" : "1", "qi", r.qi + "", "pk_goods_name", r.g.name, "code_type", r.codeType, "code", r.winCode,
							"win_user_nickname", name(users.get(r.win))));
					l.add(row);
				}
				return ok("mypkList", page(l, i(s(p, "page"), 1), 10));
			}
			case "/order/shareorder": {
				if (u == null) return login();
				List<Map<String, Object>> l = new ArrayList<>();
				for (Win w : wins()) {
					if (!w.user.equals(u.id)) continue;
					Share x = share(w.orderNum);
					if ("2".equals(s(p, "Type")) && x == null) l.add(row(w));
					if ("1".equals(s(p, "Type")) && x != null) {
						Map<String, Object> r = row(w);
						r.putAll(m("id", x.id, "status", x.status, "msg", x.msg, "shareStatus", x.shareStatus, "shareMsg", "2".equals(x.status) ? "审核通过" : "",
								"Share", m("Title", "我在第" + w.qishu + "期中了" + w.name, "Content", x.content, "Url", base + "/order/index?id=" + w.orderNum + "&type=" + w.orderType)));
						l.add(r);
					}
				}
				return ok("List", l);
			}
			case "/order/sharesuccess":
				for (Share x : shares)
					if (x.id.equals(s(p, "id")) && u != null && x.user.equals(u.id)) { x.shareStatus = "1"; return ok("resultMessage", "分享成功"); }
				return no("晒单不存在");
			case "/feedback":
				if (s(p, "content").trim().isEmpty()) return no("请输入反馈内容");
				feedback.add(fmt(now) + " " + s(p, "userID") + ": " + s(p, "content").trim());
				return ok("resultMessage", "提交成功");
			case "/app/appabo_findSiteNotice.action": {
				List<Map<String, Object>> l = new ArrayList<>();
				for (Text t : reversed(notices)) l.add(m("id", t.id, "title", t.title, "content", t.text, "time", fmt(t.time)));
				return ok("total", l.size(), "rows", page(l, i(s(p, "start"), 1), i(s(p, "limit"), 10)));
			}
			default:
				return null;
		}
	}
	Map<String, Object> sms(String phone, int n) {
		String code = digits(n);
		smsCodes.put(phone, code);
		System.out.println("[backend] SMS to " + phone + ": verification code " + code);
		return ok("resultMessage", "验证码已发送");
	}
	User newUser() {
		User x = new User();
		x.id = "" + seq++;
		users.put(x.id, x);
		for (JsonObject o : arr("regPackets")) packet(x.id, o);
		return x;
	}
	/** Marks an order left to the outside billing (Alipay/WeChat) as paid: only a test's own call. */
	boolean paid(String orderNo) {
		Order o = orders.get(orderNo);
		if (o == null || o.paid || o.payType.isEmpty() || "2".equals(o.payType)) return false;
		return complete(o, now) == null;
	}
}

/*
 * Builds each page from the request parameters, with the user found by userID. It returns null for
 * paths that are not pages, so the server falls back to the API. Some pages also change the shop's
 * state: daily sign-in (once per user and day), saving an address, and submitting a share.
 */
package backend;

import static backend.Shop.*;

import java.util.*;

/**
 * Part of the stand-in for the app's backend (which can't be had here): the H5 pages the app's
 * WebViews load, small HTML built from the shop's state. Links into the app go through the page
 * bridge the WebViews add under the name "root" (root.hybridProtocol(...)).
 */
class Pages {
	private final Shop s;

	Pages(Shop s) { this.s = s; }

	static String esc(String t) { return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); }
	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}
	static String p(String t) { return "<p>" + esc(t) + "</p>"; }
	static String bridge(String arg, String label) { return "<p><a href=\"javascript:root.hybridProtocol('" + esc(arg.replace("\\", "\\\\").replace("'", "\\'")) + "')\">" + esc(label) + "</a></p>"; }

	/** The page at path, or null when path is no page. */
	String page(String path, Map<String, String> q, List<Part> files) {
		User u = s.users.get(s(q, "userID"));
		StringBuilder b = new StringBuilder();
		switch (path) {
			case "/sign/index": {
				if (u == null) return html("每日签到", p("请先登录后再签到"));
				String key = u.id + " " + fmt(s.now).substring(0, 10);
				if ("1".equals(q.get("sign")) && s.signs.add(key)) u.coins += s.seed.get("signCoins").getAsInt();
				b.append(p(s.name(u) + "，金币余额 " + u.coins));
				b.append(s.signs.contains(key) ? p("今日已签到") : "<p><a href=\"/sign/index?userID=" + u.id + "&sign=1\">签到领" + s.seed.get("signCoins").getAsInt() + "金币</a></p>");
				return html("每日签到", b.toString());
			}
			case "/question/index":
				return html("常见问题", p("问：怎样参与夺宝？答：选择商品，1元购买1份，每份得到一个夺宝号码。")
						+ p("问：怎样揭晓？答：一期售完后，取全站最后50条参与记录时间之和，除以总份数取余数，加10000001即为幸运号码，" + s.seed.get("drawMinutes").getAsInt() + "分钟后揭晓。")
						+ p("问：中奖后怎样领奖？答：在收货地址页填写地址，我们会尽快发货。"));
			case "/user/agreement":
				return html("用户注册协议", p("1. 用户须使用本人手机号注册，并妥善保管密码。") + p("2. 金币仅用于参与夺宝与PK，不可提现。") + p("3. 中奖商品以实物或等值卡券发放。"));
			case "/h5/h5User_forgetPassword.action": {
				boolean send = "1".equals(q.get("send")), reset = !send && q.containsKey("Code");
				Map<?, ?> r = send || reset ? (Map<?, ?>) s.api(send ? "/user/getcode" : "/user/forgetpassword", q, files) : null;
				if (r != null) b.append(p(String.valueOf(r.get("resultMessage"))));
				if (reset && "1".equals(r.get("resultCode"))) return html("忘记密码", b + bridge("007", "返回登录"));
				b.append("<form method=\"get\" action=\"/h5/h5User_forgetPassword.action\">手机号<input name=\"Mobile\" value=\"").append(esc(s(q, "Mobile")))
						.append("\"><button name=\"send\" value=\"1\">获取验证码</button> 验证码<input name=\"Code\"> 新密码<input name=\"Password\" type=\"password\"><button>重置密码</button></form>");
				return html("忘记密码", b + bridge("007", "返回"));
			}
			case "/actives/zhuce.html":
				for (Map<String, String> r : rows("regPackets")) b.append(p(r.get("type") + "：" + r.get("price") + "元，满" + r.get("minBuy") + "元可用，" + r.get("days") + "天内有效"));
				return html("注册送红包", b + bridge("register", "立即注册"));
			case "/active/shaidan":
				for (Share x : s.shares) {
					Win w = s.win(x.orderNum, x.orderType);
					if (!"2".equals(x.status) || w == null) continue;
					b.append(p(s.name(s.users.get(x.user)) + " 第" + w.qishu + "期 " + w.name + "：" + x.content)).append(pics(x));
					if (!w.goodsId.isEmpty()) b.append(bridge(w.goodsId + "===" + w.qishu, "查看商品"));
					b.append(bridge(x.content + "===" + "我在第" + w.qishu + "期中了" + w.name + "===" + s.base + "/order/index?id=" + w.orderNum + "&type=" + w.orderType, "分享"));
				}
				return html("晒单分享", b.length() == 0 ? p("还没有晒单") : b.toString());
			case "/address/index": {
				if (u == null) return html("收货地址", p("请先登录"));
				Order won = s.orders.get(s(q, "winId"));
				if (won != null && (!"goods".equals(won.kind) || won.pd == null || won.pd.win != won || !won.user.equals(u.id))) won = null;
				if (!s(q, "address").trim().isEmpty()) {
					u.address = s(q, "name") + " " + s(q, "phone") + " " + s(q, "address").trim();
					if (won != null) won.addressed = true;
					b.append(p("地址已保存"));
				}
				if (won != null) b.append(p("领奖商品：第" + won.pd.qishu + "期 " + won.g.name + (won.addressed ? "（已填写地址，等待发货）" : "")));
				b.append(p("当前地址：" + (u.address.isEmpty() ? "未填写" : u.address)));
				b.append("<form method=\"get\" action=\"/address/index\"><input type=\"hidden\" name=\"userID\" value=\"").append(esc(u.id))
						.append("\"><input type=\"hidden\" name=\"winId\" value=\"").append(esc(s(q, "winId")))
						.append("\">收货人<input name=\"name\"> 电话<input name=\"phone\"> 地址<input name=\"address\"><button>保存</button></form>");
				return html("收货地址", b.toString());
			}
			case "/order/index": {
				String id = s(q, "id");
				Win w = s.win(id, q.get("type"));
				if (w == null) {
					Order o = s.orders.get(id);
					if (o == null) return html("订单详情", p("订单不存在"));
					b.append(p("订单号：" + o.no)).append(p(o.g != null ? o.g.name + "  " + o.num + "份" : o.pg != null ? "PK " + o.pg.name : "充值 " + o.money + "元"));
					b.append(p(o.paid ? "已支付 " + fmt(o.time) : "未支付"));
					if (o.pd != null) b.append(p("第" + o.pd.qishu + "期 夺宝号码：" + String.join(" ", o.codes)));
					return html("订单详情", b + bridge("1", "返回"));
				}
				Share x = s.share(w.orderNum);
				b.append(p(s.name(s.users.get(w.user)) + " 第" + w.qishu + "期 " + w.name + " 幸运号码 " + w.lucky));
				if (u != null && u.id.equals(w.user)) {
					if (q.containsKey("content")) {
						List<Part> pics = new ArrayList<>();
						for (Part f : files) if ("pic".equals(f.name)) pics.add(f);
						x = s.share(w, q.get("content"), pics);
						return html("晒单", p("2".equals(x.status) ? "晒单已通过审核" : "晒单未通过：" + x.msg) + bridge("1", "完成"));
					}
					b.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"/order/index?userID=").append(esc(u.id)).append("&id=")
							.append(esc(w.orderNum)).append("&type=").append(w.orderType).append("\"><textarea name=\"content\">")
							.append(x == null ? "" : esc(x.content)).append("</textarea><input type=\"file\" name=\"pic\" accept=\"image/*\" multiple><button>提交晒单</button></form>");
					b.append(bridge("6", "以后再说"));
				} else if (x != null && "2".equals(x.status)) {
					b.append(p(x.content)).append(pics(x));
				}
				return html("晒单", b.toString());
			}
			case "/order/list": {
				Order one = s.orders.get(s(q, "orderNo"));
				User owner = one != null ? s.users.get(one.user) : u;
				if (owner == null) return html("夺宝记录", p("请先登录"));
				b.append(p(s.name(owner) + " 的夺宝记录"));
				for (Order o : reversed(new ArrayList<>(s.orders.values()))) {
					if (!o.paid || o.pd == null || !o.user.equals(owner.id)) continue;
					b.append(p("第" + o.pd.qishu + "期 " + o.g.name + " " + o.num + "份 " + fmt(o.time) + (o.pd.win == o && s.shown(o.pd) ? " 中奖" : "")));
					b.append(p("号码：" + String.join(" ", o.codes)));
					b.append(o.pd == o.g.cur() ? bridge(o.g.id, "继续夺宝") : bridge(o.g.id + "=??" + o.pd.qishu, "查看本期"));
				}
				return html("夺宝记录", b.toString());
			}
			case "/order/share-list": {
				Goods g = s.goods.get(s(q, "id"));
				if (g == null) return html("晒单分享", p("商品不存在"));
				for (Share x : s.shares) {
					Win w = s.win(x.orderNum, x.orderType);
					if (w == null || !"2".equals(x.status) || !g.id.equals(w.goodsId)) continue;
					b.append(p(s.name(s.users.get(x.user)) + " 第" + w.qishu + "期：" + x.content)).append(pics(x)).append(bridge(x.orderNum, "查看夺宝记录"));
				}
				return html(g.name + " 晒单", b.length() == 0 ? p("暂无晒单") : b.toString());
			}
			case "/order/calculate": {
				List<Record> basis = null;
				String head = "", tail = "";
				if ("2".equals(q.get("type"))) {
					for (PkRoom r : s.rooms)
						if (r.id.equals(s(q, "id")) && r.drawn > 0) {
							basis = r.basis;
							head = "PK " + r.g.name + " 第" + r.qi + "期";
							tail = "求和 % " + r.g.num + " + 1 = " + r.winCode + "（" + ("1".equals(r.codeType) ? "大" : "小") + "）";
						}
				} else {
					Order o = s.orders.get(s(q, "id"));
					if (o != null && o.pd != null && s.shown(o.pd)) {
						basis = o.pd.basis;
						head = o.g.name + " 第" + o.pd.qishu + "期";
						tail = "求和 % " + o.g.total + " + 10000001 = " + o.pd.lucky;
					}
				}
				if (basis == null) return html("计算详情", p("尚未揭晓"));
				b.append(p(head + "：取揭晓前最后" + basis.size() + "条参与记录的时间（时分秒毫秒）求和"));
				for (Record r : basis) b.append(p(fmt(r.time) + " " + s.name(s.users.get(r.user)) + " " + r.what + " → " + value(r)));
				return html("计算详情", b + p("和 = " + sum(basis)) + p(tail));
			}
			case "/hongbao/desc":
				for (Map<String, String> r : rows("regPackets")) b.append(p("注册赠送 " + r.get("type") + " " + r.get("price") + "元，满" + r.get("minBuy") + "元可用"));
				return html("红包规则", b + p("红包在有效期内、订单金额满足条件时可抵扣；每笔订单限用一个红包，过期作废。"));
			case "/pkgoods/desc":
				for (PkGoods g : s.pkGoods.values()) b.append(p(g.name + "：每方" + g.price / 2 + "元，号码1-" + g.num + "，大方" + (g.num / 2 + 1) + "-" + g.num + "，小方1-" + g.num / 2));
				return html("PK规则", b + p("两人分别选择大或小，座位满员后按最后50条参与记录计算幸运号码，号码落在哪方哪方获胜。"));
			case "/user-consumption-log/index": {
				if (u == null) return html("充值记录", p("请先登录"));
				b.append(p("金币余额：" + u.coins));
				for (Order o : reversed(new ArrayList<>(s.orders.values()))) {
					if (!o.user.equals(u.id)) continue;
					if ("recharge".equals(o.kind)) b.append(p(fmt(o.time) + " 充值" + o.money + "元 赠" + o.bonus + "金币 " + (o.paid ? "已到账" : "未支付")));
					else if (o.paid && "2".equals(o.payType)) b.append(p(fmt(o.time) + " 消费 " + (o.g != null ? o.g.name : "PK " + o.pg.name) + " " + o.money + "元"));
				}
				return html("充值记录", b.toString());
			}
			case "/user-consumption-log/introduce":
				for (int[] t : s.tiers) b.append(p("充值满" + t[0] + "元，赠送" + t[1] + "金币"));
				return html("充值返现规则", b + p("1元=1金币，赠送金币随充值到账。"));
			case "/user-invite-log/invitation":
				return html("邀请好友", p((u == null ? "好友" : s.name(u)) + " 邀请你一起来夺宝，注册即送红包。") + "<p><a href=\"/actives/zhuce.html\">查看注册红包</a></p>");
			case "/banner/page":
			case "/activity/page":
				for (Text t : path.startsWith("/banner") ? s.banners : s.activities)
					if (t.id.equals(s(q, "id"))) return html(t.title, p(t.text) + (path.startsWith("/activity") ? p("开始时间：" + fmt(t.time)) : "") + bridge("4", "立即充值"));
				return html("活动", p("活动不存在"));
			default:
				return null;
		}
	}
	private String pics(Share x) {
		StringBuilder b = new StringBuilder();
		for (String pic : x.pics) b.append("<img src=\"").append(esc(pic)).append("\" width=\"100\">");
		return b.toString();
	}
	private List<Map<String, String>> rows(String k) {
		List<Map<String, String>> l = new ArrayList<>();
		for (com.google.gson.JsonObject o : s.arr(k)) {
			Map<String, String> r = new java.util.HashMap<>();
			for (String key : o.keySet()) r.put(key, o.get(key).getAsString());
			l.add(r);
		}
		return l;
	}
}

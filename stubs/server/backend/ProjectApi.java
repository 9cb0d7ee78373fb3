/*
 * Part of the backend stand-in (see StandInServer): projects. Home posters and sections
 * (the specials), the category list, more loves, project lists by category / tag / special /
 * search (paged), the project detail and its page, follows, organisations, events, postcards,
 * moved stories, comments, fundraising goals, share contents and share records.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class ProjectApi {
    private final StandInServer server;
    private final Store store;

    ProjectApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("index", "index", req -> {
            List<Object> posters = new ArrayList<>();
            for (Store.Project p : store.projects.values()) {
                if (p.poster) {
                    posters.add(Json.obj("id", p.id, "title", p.title, "brief", p.brief, "logo", logo("poster-" + p.id),
                            "type", "1", "jumptype", "2", "jumpto", p.id, "jumpcate", p.cate,
                            "payPrice", p.payParams.get("payPrice")));
                }
            }
            List<Object> page = Json.page(posters, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("list", page);
        });
        server.route("index", "cate", req -> {
            List<Object> items = new ArrayList<>();
            // each section is a special: its 更多 opens the special's list (index/cateList)
            for (Store.Named c : store.seed.specials) {
                List<Object> list = projects(p -> p.specials.contains(c.id));
                items.add(Json.obj("id", c.id, "title", c.title, "list", list.subList(0, Math.min(4, list.size()))));
            }
            List<Object> page = Json.page(items, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("items", page);
        });
        server.route("cate", "cate", req -> {
            List<Object> list = new ArrayList<>();
            for (Store.Named c : store.seed.categories) {
                Map<String, Object> theme = Json.obj();
                for (String name : store.seed.initial.getAsJsonObject("themeNew").getAsJsonObject("data").keySet()) {
                    theme.put(name, store.img("category-" + c.id + "-" + name));
                }
                long num = store.projects.values().stream().filter(p -> c.id.equals(p.cate)).count();
                list.add(Json.obj("id", c.id, "title", c.title, "brief", c.brief, "theme", theme,
                        "num", String.valueOf(num), "logo", store.img("category-" + c.id)));
            }
            return Json.obj("list", list);
        });
        server.route("tag", "list", req -> {
            List<Object> list = new ArrayList<>();
            for (Store.Named t : store.seed.tags) {
                list.add(Json.obj("id", t.id, "title", t.title));
            }
            return Json.obj("list", list);
        });
        server.route("cate", "cateItem", req -> {
            Store.Named c = store.named(store.seed.categories, req.paramOr("", "cateid"));
            return category(c, req.page(), p -> c != null && c.id.equals(p.cate));
        });
        server.route("tag", "item", req -> {
            Store.Named t = store.named(store.seed.tags, req.paramOr("", "tagid"));
            return category(t, req.page(), p -> t != null && p.tags.contains(t.id));
        });
        server.route("index", "cateList", req -> {
            Store.Named s = store.named(store.seed.specials, req.paramOr("", "cateid"));
            return category(s, req.page(), p -> s != null && p.specials.contains(s.id));
        });
        server.route("search", "index", req -> {
            String title = req.paramOr("", "title").trim().toLowerCase(Locale.ROOT);
            Store.Named n = new Store.Named();
            n.id = "";
            n.title = req.paramOr("", "title");
            return category(n, req.page(), p -> !title.isEmpty()
                    && (p.title.toLowerCase(Locale.ROOT).contains(title)
                    || (p.brief != null && p.brief.toLowerCase(Locale.ROOT).contains(title))));
        });
        server.route("mb", "index", req -> {
            List<Object> list = new ArrayList<>();
            // the tags first (type "1": a tag's project list), then the seed's project bundles
            List<Object> tags = new ArrayList<>();
            for (Store.Named t : store.seed.tags) {
                String url = store.img("tag-" + t.id);
                tags.add(Json.obj("id", t.id, "type", "1", "title", t.title, "logo", Json.obj("W720", url, "W330", url)));
            }
            list.add(Json.obj("templateid", "1", "data", tags));
            for (Store.MoreLove m : store.seed.moreLoves) {
                List<Object> data = new ArrayList<>();
                for (String pid : m.pids) {
                    Store.Project p = store.project(pid);
                    if (p != null) {
                        String url = store.img("project-" + p.id);
                        data.add(Json.obj("id", p.id, "type", "2", "title", p.title,
                                "logo", Json.obj("W720", url, "W330", url),
                                "jumptype", "2", "jumpto", p.id, "jumpcate", p.cate));
                    }
                }
                list.add(Json.obj("templateid", m.templateid, "data", data));
            }
            return Json.obj("list", list);
        });
        server.route("project", "projectDetail", req -> detail(store.project(req.param("pid")), req.user()));
        server.route("project", "index", req -> {
            Store.Project p = store.project(req.param("pid"));
            return StandInServer.Reply.html(p == null ? StartApi.page("项目不存在", "")
                    : StartApi.page(p.title, p.brief + (p.remark == null ? "" : " " + p.remark)));
        });
        server.route("project", "orgProtocol", req -> {
            StringBuilder names = new StringBuilder();
            for (String id : ids(req.param("oid"))) {
                Store.Named o = store.named(store.seed.orgs, id);
                if (o != null) {
                    names.append(names.length() == 0 ? "" : "、").append(o.title);
                }
            }
            return StandInServer.Reply.html(StartApi.page("捐赠协议", "本次捐赠由" + names + "接收。"));
        });
        server.route("project", "projectOrg", req -> {
            List<Object> org = new ArrayList<>();
            for (String id : ids(req.param("oid"))) {
                Store.Named o = store.named(store.seed.orgs, id);
                if (o != null) {
                    org.add(Json.obj("title", o.title, "brief", o.brief, "logo", store.img("org-" + o.id), "weixin", o.weixin));
                }
            }
            return Json.obj("org", org);
        });
        server.route("project", "projectEvent", req -> {
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return StandInServer.Reply.status("0", "项目不存在");
            }
            List<Object> events = new ArrayList<>();
            for (Store.Event e : p.events) {
                events.add(event(p, e));
            }
            List<Object> page = Json.page(events, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("event", page);
        });
        server.route("project", "fundraise", req -> {
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return StandInServer.Reply.status("0", "项目不存在");
            }
            List<Object> goals = new ArrayList<>();
            for (Store.Goal g : p.goals) {
                long amount = Store.parse(g.amount);
                long paid = Store.parse(g.paytotal);
                boolean ended = g.enddate != null && g.enddate.compareTo(Store.today()) < 0;
                goals.add(Json.obj("amount", g.amount, "paytotal", g.paytotal,
                        "ratio", String.valueOf(amount == 0 ? 0 : Math.min(100, paid * 100 / amount)),
                        "startdate", g.startdate, "enddate", g.enddate, "brief", g.brief, "usercount", g.usercount,
                        "isend", ended ? "1" : "0", "isfinish", amount > 0 && paid >= amount ? "1" : "0",
                        "title", g.title));
            }
            List<Object> page = Json.page(goals, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("fundraise", page);
        });
        server.route("attend", "add", req -> {
            Store.User u = req.login();
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return Json.refused("项目不存在");
            }
            if (u.follows.contains(p.id)) {
                return Json.refused("您已关注过该项目");
            }
            u.follows.add(p.id);
            store.bump(u, "attend", 1);
            return Json.ok("关注成功");
        });
        server.route("attend", "list", req -> {
            Store.User u = req.login();
            List<Object> list = new ArrayList<>();
            List<String> follows = new ArrayList<>(u.follows);
            Collections.reverse(follows);
            for (String pid : follows) {
                Store.Project p = store.project(pid);
                if (p != null) {
                    list.add(Json.obj("id", p.id, "title", p.title, "brief", p.brief, "logo", logo("project-" + p.id),
                            "isAttend", "1", "donationcount", donationCount(p)));
                }
            }
            List<Object> page = Json.page(list, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("list", page);
        });
        server.route("attend", "cancel", req -> {
            Store.User u = req.login();
            List<String> pids = ids(req.param("pids"));
            if (pids.isEmpty()) {
                return Json.refused("请选择项目");
            }
            u.follows.removeAll(pids);
            return Json.ok("已取消关注");
        });
        server.route("postcard", "list", req -> {
            Store.User u = req.login();
            List<Object> list = new ArrayList<>();
            for (int i = store.postcards.size() - 1; i >= 0; i--) {
                Store.Postcard c = store.postcards.get(i);
                if (u.id.equals(c.uid)) {
                    String url = store.img("postcard-" + c.id);
                    list.add(Json.obj("id", c.id, "logo", Json.obj("W320", url, "W550", url, "W720", url),
                            "title", c.title, "brief", c.brief, "eventtime", c.eventtime, "pid", c.pid,
                            "sharelogo", url));
                }
            }
            List<Object> page = Json.page(list, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("list", page);
        });
        server.route("energy", "list", req -> {
            // newest first; "lt" pages to the older ones before lastid, "gt" to the newer ones
            List<Store.Story> stories = new ArrayList<>(store.seed.stories);
            stories.sort((a, b) -> Long.compare(Store.parse(b.id), Store.parse(a.id)));
            long last = Store.parse(req.param("lastid"));
            String direction = req.paramOr("", "direction");
            List<Object> list = new ArrayList<>();
            for (Store.Story s : stories) {
                long id = Store.parse(s.id);
                boolean take = req.param("lastid") == null || direction.isEmpty()
                        || ("lt".equals(direction) && id < last) || ("gt".equals(direction) && id > last);
                if (take && list.size() < Store.PAGE_SIZE) {
                    String url = store.img("story-" + s.id);
                    list.add(Json.obj("id", s.id, "title", s.title, "source", s.source,
                            "url", store.url("energy", "detail", "id=" + s.id), "publish_time", s.publish_time,
                            "logo", Json.obj("S0", url, "S1", url, "S2", url)));
                }
            }
            if (list.isEmpty() && req.param("lastid") != null) {
                return StandInServer.Reply.pastEnd();
            }
            return Json.obj("list", list);
        });
        server.route("energy", "detail", req -> {
            for (Store.Story s : store.seed.stories) {
                if (s.id.equals(req.param("id"))) {
                    return StandInServer.Reply.html(StartApi.page(s.title, s.source + " " + s.publish_time));
                }
            }
            return StandInServer.Reply.html(StartApi.page("故事不存在", ""));
        });
        server.route("comment", "list", req -> {
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return StandInServer.Reply.status("0", "项目不存在");
            }
            List<Object> list = new ArrayList<>();
            List<Store.Comment> comments = store.comments.getOrDefault(p.id, Collections.emptyList());
            for (int i = comments.size() - 1; i >= 0; i--) {
                Store.Comment c = comments.get(i);
                Store.User author = store.users.get(c.uid);
                list.add(Json.obj("addtime", c.addtime, "content", c.content, "userinfo",
                        Json.obj("nickname", author == null ? "" : author.nickname,
                                "headpath", Json.obj("W180", author == null ? "" : store.avatarUrl(author)))));
            }
            List<Object> page = Json.page(list, req.page(), Store.PAGE_SIZE);
            if (page == null && req.page() <= 1) {
                page = list; // no comments yet: an empty first page
            }
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("list", page);
        });
        server.route("comment", "add", req -> {
            Store.User u = req.login();
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return Json.refused("项目不存在");
            }
            String content = req.paramOr("", "content").trim();
            if (content.isEmpty()) {
                return Json.refused("评论内容不能为空");
            }
            if (content.length() > 200) {
                return Json.refused("评论不能超过200字");
            }
            Store.Comment c = new Store.Comment();
            c.uid = u.id;
            c.content = content;
            c.addtime = Store.now();
            store.comments.computeIfAbsent(p.id, k -> new ArrayList<>()).add(c);
            return Json.ok("评论成功");
        });
        // type: ShareType ordinal (1 project, 2 event, 3 coupon, 4 postcard, 6 special, 7 url);
        // platid: 0 offers every platform (1 weibo .. 5 moments), else only that one
        server.route("share", "share", req -> {
            Store.Project p = store.project(req.param("pid"));
            int type = req.intParam(0, "type");
            String title = p == null ? "路人甲" : p.title;
            String brief = p == null ? "一起做公益" : p.brief;
            String link = p == null ? store.baseUrl : store.url("project", "index", "pid=" + p.id);
            String logo = store.img(p == null ? "share" : "project-" + p.id);
            if (type == 2 && p != null) {
                for (Store.Event e : p.events) {
                    if (e.id.equals(req.param("eventid"))) {
                        title = e.title;
                        brief = e.content;
                        link = store.url("project", "index", "pid=" + p.id + "&eventid=" + e.id);
                        logo = store.img("event-" + e.id);
                    }
                }
            } else if (type == 3) {
                Store.Coupon c = store.coupons.get(req.paramOr("", "pid", "urlid"));
                if (c != null) {
                    title = c.title;
                    brief = c.brief;
                    logo = store.img("coupon-" + c.id);
                }
            } else if (type == 4 && p != null) {
                Store.User u = req.user();
                link = store.url("share", "card", "pid=" + p.id + (u == null ? "" : "&uid=" + u.id));
                logo = store.img("postcard-" + req.paramOr(p.id, "cardid"));
            } else if (type == 6) {
                Store.Named special = store.named(store.seed.specials, req.paramOr("", "pid", "urlid"));
                if (special != null) {
                    title = special.title;
                }
            }
            int platid = req.intParam(0, "platid");
            Map<String, Object> data = Json.obj();
            for (int code = 1; code <= 5; code++) {
                if (platid == 0 || platid == code) {
                    data.put(String.valueOf(code), Json.obj("title", title, "brief", brief, "link", link, "logo", logo));
                }
            }
            return Json.obj("sharedata", data);
        });
        server.route("share", "addShare", req -> {
            Store.User u = req.user();
            store.shares.add(Json.obj("uid", u == null ? "" : u.id, "shareid", req.param("shareid"),
                    "type", req.param("type"), "platid", req.param("platid"), "status", req.param("status"),
                    "time", Store.now()));
            return Json.ok("");
        });
    }

    private Map<String, Object> logo(String name) {
        String url = store.img(name);
        return Json.obj("W720", url, "W242", url);
    }

    /** A project as a list item (the Project bean). */
    Map<String, Object> item(Store.Project p) {
        return Json.obj("title", p.title, "id", p.id, "brief", p.brief, "jumptype", "2", "jumpto", p.id,
                "jumpcate", p.cate, "type", "1", "isfundraise", p.isfundraise, "logo", logo("project-" + p.id),
                "fundraise", "1".equals(p.isfundraise) ? Json.obj("amount", p.amount, "paytotal", p.paytotal) : null,
                "tag", p.tag);
    }

    private List<Object> projects(Predicate<Store.Project> filter) {
        List<Object> list = new ArrayList<>();
        for (Store.Project p : store.projects.values()) {
            if (filter.test(p)) {
                list.add(item(p));
            }
        }
        return list;
    }

    /** Categories.Category: a named list of projects, paged; status "2" past the end. */
    private Object category(Store.Named named, int page, Predicate<Store.Project> filter) {
        if (named == null) {
            return StandInServer.Reply.status("0", "分类不存在");
        }
        List<Object> list = Json.page(projects(filter), page, Store.PAGE_SIZE);
        if (list == null) {
            return StandInServer.Reply.pastEnd();
        }
        return Json.obj("id", named.id, "title", named.title, "list", list);
    }

    private String donationCount(Store.Project p) {
        long n = 0;
        for (Store.Order o : store.orders) {
            if (o.paid && o.pid.equals(p.id)) {
                n++;
            }
        }
        return String.valueOf(Math.max(n, Store.parse(p.usercount)));
    }

    private Map<String, Object> event(Store.Project p, Store.Event e) {
        String url = store.img("event-" + e.id);
        return Json.obj("content", e.content, "eventid", e.id, "templateid", "1",
                "logo", Json.obj("W720", url, "W550", url, "W320", url, "W458", url),
                "eventtime", e.time, "postertitle", e.title,
                "shareurl", store.url("project", "index", "pid=" + p.id + "&eventid=" + e.id));
    }

    private Object detail(Store.Project p, Store.User u) {
        if (p == null) {
            return Json.refused("项目不存在");
        }
        boolean donated = false;
        if (u != null) {
            for (Store.Order o : store.orders) {
                donated |= o.paid && u.id.equals(o.uid) && o.pid.equals(p.id);
            }
        }
        List<Object> posters = new ArrayList<>();
        posters.add(Json.obj("title", p.title, "logo", store.img("poster-" + p.id), "brief", p.brief));
        for (Store.Event e : p.events) {
            if (posters.size() < 3) {
                posters.add(Json.obj("title", e.title, "logo", store.img("event-" + e.id), "brief", e.content));
            }
        }
        int comments = store.comments.getOrDefault(p.id, Collections.emptyList()).size();
        Map<String, Object> project = Json.obj("title", p.title, "brief", p.brief, "remark", p.remark == null ? "" : p.remark,
                "isdonate", donated ? "1" : "0", "isattend", u != null && u.follows.contains(p.id) ? "1" : "0",
                "targetpeople", p.targetpeople == null ? "" : p.targetpeople,
                "commentcount", String.valueOf(comments), "donationcount", donationCount(p),
                "isfundraise", p.isfundraise, "payParams", p.payParams,
                "shareurl", store.url("project", "index", "pid=" + p.id), "poster", posters);
        Map<String, Object> body = Json.obj("code", "1", "project", project);
        // always sent (the screen reads it for every project); zeros where nothing is raised
        long amount = Store.parse(p.amount);
        long paid = Store.parse(p.paytotal);
        body.put("fundraise", Json.obj("pid", p.id, "title", p.title, "brief", p.brief,
                "amount", String.valueOf(amount), "paytotal", String.valueOf(paid),
                "ratio", String.valueOf(amount == 0 ? 0 : Math.min(100, paid * 100 / amount)),
                "usercount", donationCount(p), "startdata", p.startdate == null ? "" : p.startdate,
                "enddata", p.enddate == null ? "" : p.enddate));
        List<Object> actor = new ArrayList<>();
        for (String id : p.actors) {
            Store.Named o = store.named(store.seed.orgs, id);
            if (o != null) {
                actor.add(Json.obj("id", o.id, "title", o.title, "type", "0"));
            }
        }
        List<Object> donate = new ArrayList<>();
        for (String id : p.donors) {
            Store.Named o = store.named(store.seed.orgs, id);
            if (o != null) {
                donate.add(Json.obj("id", o.id, "title", o.title, "type", "1"));
            }
        }
        body.put("org", Json.obj("actor", actor, "donate", donate));
        List<Object> events = new ArrayList<>();
        for (Store.Event e : p.events) {
            if (events.size() < 3) {
                events.add(event(p, e));
            }
        }
        body.put("event", events);
        return body;
    }

    static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split("[,，\\s]+")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}

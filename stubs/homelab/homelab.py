#!/usr/bin/env python3
"""Stand-in for the Travel Reels app's home-lab server.

Written from the app's own callers (analysis/TravelServer.kt and the screens that use it), not
from any published server. All state (accounts, sessions, places, friends, media) lives in memory
while the process runs and is gone when it stops. Standard library only.

Start:  python3 stubs/homelab/homelab.py --port 8765      (binds 127.0.0.1; use --host to change)
It prints "homelab listening on http://HOST:PORT" once it is ready.

Replies are JSON: {"ok": true, ...} on success, {"ok": false, "error": "..."} with HTTP 4xx on
failure, and HTTP 401 {"ok": false, "auth": true, "error": ...} when an endpoint that needs a
session gets no, an unknown or a revoked "Authorization: Bearer <token>".

Accounts: the first account created is an admin. New accounts start with nameChosen false; POST
/me/name sets it. With --signup-mode invite, sign-up needs an invite: any user's 6-character friend
code or a --invite-code value (reusable); the very first account needs none. Login codes from
POST /me/admin-code sign in as that admin once and expire after 15 minutes.

Google / Facebook (not rebuilt, nothing is verified): the idToken / accessToken string itself names
the identity, as "<email>" or "<email>|<display name>". The provider key is "google:<email>" or
"facebook:<email>"; the first use creates the account with providers ["google"] / ["facebook"], or
links the provider to an existing account with that e-mail.

Analysis (no AI here): a place starts "analyzing"; after --analysis-delay seconds a thread reads the
lines of title, description, sharedText and pageText. Lines "key: value" with the keys name, city,
region, country, countryCode, category, lat, lon (lng), website, info (one practicalInfo entry per
line), period and description fill the place; a decimal "lat,lon" pair anywhere also gives the
coordinates. "#aimade" or "AI-generated" anywhere -> status "rejected" with the reason in error.
A name plus coordinates or a city/country -> "ready" (confidence and reasoning say which lines were
used); anything else -> "failed" with an error saying what is missing. Sharing the same url or
originalUrl again makes a new place with duplicateOf = the first one, which takes the first's name
and location when ready. A thumbnailUrl ending in an image extension, or a direct .jpg/.png URL in
the description/page text, is fetched and served at /media/<id>/thumb.jpg (hasThumb true); a
direct .mp4 URL is fetched to /media/<id>/video.mp4 (video pending -> downloading -> ready|failed;
"none" without one). POST /places/<id>/retry runs all of this again.
"""
import argparse, hashlib, io, json, math, re, secrets, signal, string, sys, threading, time
import unicodedata, urllib.parse, urllib.request, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

CATEGORIES = {"HOTEL", "ACTIVITY", "EXPERIENCE", "FESTIVAL", "FOOD", "NATURE", "OTHER"}
PLACE_FIELDS = ("id", "url", "originalUrl", "sharedText", "platform", "status", "error", "name",
                "category", "description", "practicalInfo", "website", "city", "region", "country",
                "countryCode", "latitude", "longitude", "eventPeriod", "confidence", "reasoning",
                "sourceTitle", "hasThumb", "video", "addedBy", "duplicateOf", "createdAt", "updatedAt")
IMAGE_EXT = (".jpg", ".jpeg", ".png", ".webp", ".gif")
URL_RE = re.compile(r"https?://[^\s<>\"']+")
KEY_RE = re.compile(r"^\s*([A-Za-z]+)\s*:\s*(.*?)\s*$")
PAIR_RE = re.compile(r"(?<![\d.])(-?\d{1,2}\.\d+)\s*,\s*(-?\d{1,3}\.\d+)(?![\d.])")
KEYS = {"name": "name", "city": "city", "region": "region", "country": "country",
        "countrycode": "countryCode", "category": "category", "lat": "lat", "latitude": "lat",
        "lon": "lon", "lng": "lon", "longitude": "lon", "website": "website", "info": "info",
        "period": "period", "description": "description"}

L = threading.RLock()
S = {"users": {}, "sessions": {}, "codes": {}, "friends": set(), "requests": set(), "places": {},
     "media": {}, "avatars": {}, "push": {}}
ARGS = None
APK = b""

class ApiError(Exception):
    def __init__(self, status, msg, auth=False):
        super().__init__(msg)
        self.status, self.msg, self.auth = status, msg, auth

def now_ms():
    return int(time.time() * 1000)

def touch(rec):
    rec["updatedAt"] = max(now_ms(), rec.get("updatedAt", 0) + 1)

def hash_pw(password, salt=None):
    salt = salt or secrets.token_bytes(16)
    return salt, hashlib.pbkdf2_hmac("sha256", password.encode(), salt, 100_000)

def new_code():
    alphabet = string.ascii_uppercase + string.digits
    while True:
        c = "".join(secrets.choice(alphabet) for _ in range(6))
        if not any(u["code"] == c for u in S["users"].values()):
            return c

def clean_name(raw):
    return re.sub(r"\s+", " ", str(raw or "")).strip()

def name_problem(n):
    """Same rules as the app's name field (ChooseNameScreen): 2-30 letters, spaces, ' . -"""
    if len(n) < 2:
        return "Minstens 2 tekens" if n else "Vul een naam in"
    if len(n) > 30:
        return "Maximaal 30 tekens"
    letter = lambda ch: unicodedata.category(ch)[0] in "LM"
    if not letter(n[0]) or not all(letter(ch) or ch in " '’.-" for ch in n):
        return "Alleen letters, spaties, - of '"
    return None


# ---- users, sessions, people -------------------------------------------------------------------

def user_json(u):
    return {"id": u["id"], "name": u["name"], "email": u["email"], "providers": list(u["providers"]),
            "isAdmin": u["isAdmin"], "tester": u["tester"], "avatar": u["avatar"],
            "nameChosen": u["nameChosen"]}

def find_email(email):
    return next((u for u in S["users"].values() if u["email"] == email), None)

def valid_invite(code):
    code = str(code or "").strip().upper()
    return bool(code) and (code in ARGS.invite_code or any(u["code"] == code for u in S["users"].values()))

def check_signup(invite):
    if ARGS.no_signup:
        raise ApiError(403, "Nieuwe accounts aanmaken staat uit op deze home lab")
    if ARGS.signup_mode == "invite" and S["users"] and not valid_invite(invite):
        raise ApiError(403, "Je hebt een geldige uitnodigingscode nodig om een account te maken")

def create_user(name, email, providers, password=None):
    uid = "u" + secrets.token_hex(6)
    u = {"id": uid, "name": name, "email": email, "providers": providers, "isAdmin": not S["users"],
         "tester": bool(email) and email in ARGS.tester, "avatar": 0, "nameChosen": False,
         "code": new_code(), "pw": hash_pw(password) if password else None, "social": set(),
         "createdAt": now_ms()}
    S["users"][uid] = u
    return u

def start_session(u, device):
    token = secrets.token_urlsafe(32)
    S["sessions"][token] = {"uid": u["id"], "device": str(device or "")[:100], "createdAt": now_ms()}
    return {"ok": True, "token": token, "user": user_json(u)}

def relation(me, other):
    if frozenset((me, other)) in S["friends"]:
        return "friends"
    if (other, me) in S["requests"]:
        return "incoming"
    if (me, other) in S["requests"]:
        return "outgoing"
    return "none"

def ready_places(uid):
    return [p for p in S["places"].values() if p["_owner"] == uid and p["status"] == "ready"]

def distance_m(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a["latitude"], a["longitude"], b["latitude"], b["longitude"]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(h))

def same_place(a, b):
    if a.get("latitude") is not None and b.get("latitude") is not None \
            and a.get("longitude") is not None and b.get("longitude") is not None \
            and distance_m(a, b) <= 100:
        return True
    key = lambda p: (str(p.get("name") or "").strip().casefold(), str(p.get("city") or "").strip().casefold())
    return all(key(a)) and key(a) == key(b)

def person(u, me):
    theirs, mine = ready_places(u["id"]), ready_places(me)
    common = sum(1 for p in theirs if any(same_place(p, m) for m in mine))
    hint = None
    if theirs:
        last = max(theirs, key=lambda p: p["createdAt"])
        where = ", ".join(x for x in (last.get("city"), last.get("country")) if x)
        hint = "Laatst: " + (last["name"] + (" in " + where if where else ""))
    return {"id": u["id"], "name": u["name"], "hint": hint, "relation": relation(me, u["id"]),
            "placeCount": len(theirs), "commonCount": common, "avatar": u["avatar"]}

def other_user(uid):
    u = S["users"].get(uid)
    if not u:
        raise ApiError(404, "Deze gebruiker bestaat niet")
    return u


# ---- places and analysis -----------------------------------------------------------------------

def place_json(p):
    return {k: p.get(k) for k in PLACE_FIELDS}

def own_place(pid, uid):
    p = S["places"].get(pid)
    if not p or p["_owner"] != uid:
        raise ApiError(404, "Deze plek bestaat niet (meer)")
    return p

def media_urls(p):
    """(thumb url, video url) named by what the app sent."""
    inp, thumb, video = p["_input"], None, None
    ext = lambda u: urllib.parse.urlsplit(u).path.lower()
    t = str(inp.get("thumbnailUrl") or "").strip()
    if URL_RE.fullmatch(t) and ext(t).endswith(IMAGE_EXT):
        thumb = t
    for field in ("description", "pageText", "sharedText"):
        for u in URL_RE.findall(str(inp.get(field) or "")):
            u = u.rstrip(".,);]!?")
            if thumb is None and ext(u).endswith((".jpg", ".jpeg", ".png")):
                thumb = u
            if video is None and ext(u).endswith(".mp4"):
                video = u
    return thumb, video

def analyze(p):
    """Returns the fields to set on place p, derived from the text the app sent."""
    inp, found, info, sources = p["_input"], {}, [], {}
    texts = [(f, str(inp.get(f) or "")) for f in ("title", "description", "sharedText", "pageText")]
    blob = "\n".join(t for _, t in texts)
    low = blob.lower()
    for marker in ("#aimade", "ai-generated"):
        if marker in low:
            return {"status": "rejected", "confidence": 0.9,
                    "error": "Door AI gemaakte video: de tekst bevat '%s'" % marker,
                    "reasoning": "Afgewezen: '%s' gevonden in de tekst" % marker}
    for field, text in texts:
        for line in text.splitlines():
            m = KEY_RE.match(line)
            key = KEYS.get(m.group(1).lower()) if m else None
            if not key or not m.group(2):
                continue
            if key == "info":
                info.append(m.group(2))
                sources.setdefault("info", field)
            elif key not in found:
                found[key], sources[key] = m.group(2), field
    lat = lon = None
    try:
        lat, lon = float(found["lat"]), float(found["lon"])
    except (KeyError, ValueError):
        pm = PAIR_RE.search(blob)
        if pm:
            lat, lon = float(pm.group(1)), float(pm.group(2))
            sources["lat,lon-paar"] = "tekst"
        sources.pop("lat", None), sources.pop("lon", None)
    if lat is not None and not (-90 <= lat <= 90 and -180 <= lon <= 180):
        lat = lon = None
    orig = S["places"].get(p.get("duplicateOf") or "")
    res = {"name": found.get("name"), "city": found.get("city"), "region": found.get("region"),
           "country": found.get("country"), "latitude": lat, "longitude": lon,
           "website": found.get("website"), "eventPeriod": found.get("period"),
           "description": found.get("description"), "practicalInfo": info}
    cc = (found.get("countryCode") or "").strip().upper()
    res["countryCode"] = cc if re.fullmatch(r"[A-Z]{2}", cc) else None
    cat = (found.get("category") or "OTHER").strip().upper()
    res["category"] = cat if cat in CATEGORIES else "OTHER"
    used = ", ".join("%s (%s)" % (k, v) for k, v in sources.items())
    if orig and orig["status"] == "ready":
        for k in ("latitude", "longitude", "city", "region", "country", "countryCode"):
            res[k] = orig.get(k)
        res["name"] = res["name"] or orig["name"]
        res["category"] = orig["category"] if res["category"] == "OTHER" else res["category"]
        res.update(status="ready", error=None, confidence=orig.get("confidence") or 0.5,
                   reasoning=("Zelfde video als plek %s; naam en locatie daarvan overgenomen. %s"
                              % (orig["id"], ("Gebruikte regels: " + used) if used else "")).strip())
        return res
    if not res["name"]:
        res.update(status="failed", error="Geen plek gevonden: de tekst heeft geen 'name:'-regel",
                   confidence=0.0, reasoning="Gebruikte regels: " + (used or "geen"))
        return res
    if lat is None and not (res["city"] or res["country"]):
        res.update(status="failed", confidence=0.1, reasoning="Gebruikte regels: " + used,
                   error="Geen locatie gevonden voor %s: voeg 'lat:'/'lon:' of 'city:'/'country:' toe"
                   % res["name"])
        return res
    conf = 0.5 + (0.3 if lat is not None else 0) + (0.1 if res["city"] else 0) + (0.05 if res["country"] else 0)
    res.update(status="ready", error=None, confidence=round(min(conf, 0.95), 2),
               reasoning="Gebruikte regels: " + used)
    return res

def fetch(url, limit):
    try:
        req = urllib.request.Request(url, headers={"User-Agent": "homelab-stub/1"})
        with urllib.request.urlopen(req, timeout=ARGS.fetch_timeout) as r:
            data = r.read(limit + 1)
            ctype = r.headers.get_content_type()
        return (data, ctype) if data and len(data) <= limit else None
    except Exception:
        return None

def run_job(pid, gen):
    """Background analysis of one place, then its media; a newer retry (gen) wins."""
    def current():
        p = S["places"].get(pid)
        return p if p and p["_gen"] == gen else None
    time.sleep(ARGS.analysis_delay)
    for _ in range(20):  # a duplicate waits for its original's analysis
        with L:
            p = current()
            orig = S["places"].get((p or {}).get("duplicateOf") or "")
            if not p or not orig or orig["status"] != "analyzing":
                break
        time.sleep(max(ARGS.analysis_delay, 0.2))
    with L:
        p = current()
        if not p:
            return
        p.update(analyze(p))
        touch(p)
        thumb, video = media_urls(p)
    if thumb and (pid, "thumb") not in S["media"]:
        got = fetch(thumb, 10 << 20)
        with L:
            if got and current():
                S["media"][(pid, "thumb")] = got
                current()["hasThumb"] = True
                touch(current())
    if video and (pid, "video") not in S["media"]:
        with L:
            if not current():
                return
            current()["video"] = "downloading"
            touch(current())
        got = fetch(video, 200 << 20)
        with L:
            if current():
                if got:
                    S["media"][(pid, "video")] = (got[0], "video/mp4")
                current()["video"] = "ready" if got else "failed"
                touch(current())

def start_job(p):
    p["_gen"] = p.get("_gen", 0) + 1
    threading.Thread(target=run_job, args=(p["id"], p["_gen"]), daemon=True).start()


# ---- endpoint handlers: (me, body, query, *path groups) -> reply dict ----------------------------

def h_config(me, b, q):
    r = {"ok": True, "signup": not ARGS.no_signup, "signupMode": ARGS.signup_mode}
    if ARGS.google_client_id:
        r["google"] = {"clientId": ARGS.google_client_id}
    fb = {k: v for k, v in (("appId", ARGS.facebook_app_id), ("clientToken", ARGS.facebook_client_token)) if v}
    if fb:
        r["facebook"] = fb
    if ARGS.public_url:
        r["publicUrl"] = ARGS.public_url
    return r

def h_register(me, b, q):
    email = str(b.get("email") or "").strip().lower()
    password = str(b.get("password") or "")
    if "@" not in email or len(email) < 3:
        raise ApiError(400, "Vul een geldig e-mailadres in")
    if len(password) < 8:
        raise ApiError(400, "Kies een wachtwoord van minstens 8 tekens")
    if find_email(email):
        raise ApiError(409, "Er bestaat al een account met dit e-mailadres")
    check_signup(b.get("invite"))
    name = clean_name(b.get("name"))[:30] or email.split("@")[0][:30]
    return start_session(create_user(name, email, ["email"], password), b.get("device"))

def h_login(me, b, q):
    email = str(b.get("email") or "").strip().lower()
    u = find_email(email)
    if u and not u["pw"]:
        raise ApiError(400, "Dit account heeft geen wachtwoord; log in met %s" % " of ".join(
            x.capitalize() for x in u["providers"] if x != "email"))
    if not u or hash_pw(str(b.get("password") or ""), u["pw"][0])[1] != u["pw"][1]:
        raise ApiError(400, "E-mailadres of wachtwoord klopt niet")
    return start_session(u, b.get("device"))

def social(provider, token, b):
    token = str(token or "").strip()
    email, _, display = token.partition("|")
    email = email.strip().lower()
    if "@" not in email:
        raise ApiError(400, "Inloggen met %s mislukt: ongeldig token" % provider.capitalize())
    key = "%s:%s" % (provider, email)
    u = next((x for x in S["users"].values() if key in x["social"]), None) or find_email(email)
    if not u:
        check_signup(b.get("invite"))
        u = create_user(clean_name(display)[:30] or email.split("@")[0][:30], email, [])
    u["social"].add(key)
    if provider not in u["providers"]:
        u["providers"].append(provider)
    return start_session(u, b.get("device"))

def h_code(me, b, q):
    c = S["codes"].pop(str(b.get("code") or "").strip().upper(), None)
    if not c or c["expires"] < now_ms() or c["uid"] not in S["users"]:
        raise ApiError(400, "Deze inlogcode is ongeldig, verlopen of al gebruikt")
    return start_session(S["users"][c["uid"]], b.get("device"))

def h_logout(me, b, q, token=None):
    S["sessions"].pop(token or "", None)
    return {"ok": True}

def h_me(me, b, q):
    return {"ok": True, "user": user_json(S["users"][me])}

def h_rename(me, b, q):
    n = clean_name(b.get("name"))
    problem = name_problem(n)
    if problem:
        raise ApiError(400, problem)
    S["users"][me]["name"] = n
    return {"ok": True, "user": user_json(S["users"][me])}

def h_choose_name(me, b, q):
    h_rename(me, b, q)
    S["users"][me]["nameChosen"] = True
    return {"ok": True, "user": user_json(S["users"][me])}

def h_avatar_up(me, b, q, raw=b""):
    if not raw:
        raise ApiError(400, "Geen foto ontvangen")
    if raw[:2] != b"\xff\xd8":
        raise ApiError(400, "De foto moet een JPEG zijn")
    if len(raw) > 5 << 20:
        raise ApiError(413, "De foto is te groot (max 5 MB)")
    u = S["users"][me]
    S["avatars"][me] = raw
    u["avatar"] = max(now_ms(), u["avatar"] + 1)
    return {"ok": True, "user": user_json(u)}

def h_avatar_del(me, b, q):
    S["avatars"].pop(me, None)
    S["users"][me]["avatar"] = 0
    return {"ok": True, "user": user_json(S["users"][me])}

def h_admin_code(me, b, q):
    if not S["users"][me]["isAdmin"]:
        raise ApiError(403, "Alleen een beheerder kan een inlogcode maken")
    code = "".join(secrets.choice(string.ascii_uppercase + string.digits) for _ in range(8))
    S["codes"][code] = {"uid": me, "expires": now_ms() + 15 * 60_000}
    return {"ok": True, "code": code, "link": "pelbetec://login/" + code, "expiresAt": S["codes"][code]["expires"]}

def h_push_add(me, b, q):
    t = str(b.get("token") or "").strip()
    if not t:
        raise ApiError(400, "Push-token ontbreekt")
    for tokens in S["push"].values():
        tokens.discard(t)
    S["push"].setdefault(me, set()).add(t)
    return {"ok": True}

def h_push_del(me, b, q):
    S["push"].get(me, set()).discard(str(b.get("token") or "").strip())
    return {"ok": True}

def h_places(me, b, q):
    mine = [p for p in S["places"].values() if p["_owner"] == me]
    return {"ok": True, "places": [place_json(p) for p in sorted(mine, key=lambda p: -p["createdAt"])]}

def h_create(me, b, q):
    s = lambda k: (str(b[k]) if b.get(k) is not None else None)
    url = (s("url") or s("originalUrl") or "").strip()
    if not url:
        raise ApiError(400, "Er zit geen link bij deze video")
    orig_url = (s("originalUrl") or url).strip()
    firsts = [p for p in S["places"].values() if p["_owner"] == me and p["status"] != "rejected"
              and ({p["url"], p["originalUrl"]} & {url, orig_url})]
    first = min(firsts, key=lambda p: p["createdAt"]) if firsts else None
    t = now_ms()
    p = {k: None for k in PLACE_FIELDS}
    p.update(id=secrets.token_hex(8), url=url, originalUrl=orig_url, sharedText=s("sharedText"),
             platform=s("platform"), status="analyzing", category="OTHER", practicalInfo=[],
             sourceTitle=s("title"), hasThumb=False, addedBy=S["users"][me]["name"],
             duplicateOf=(first["duplicateOf"] or first["id"]) if first else None,
             createdAt=t, updatedAt=t, _owner=me, _input=dict(b))
    p["video"] = "pending" if media_urls(p)[1] else "none"
    S["places"][p["id"]] = p
    start_job(p)
    return {"ok": True, "place": place_json(p)}

def h_retry(me, b, q, pid):
    p = own_place(pid, me)
    p.update(status="analyzing", error=None)
    if p["video"] == "failed":
        p["video"] = "pending"
    touch(p)
    start_job(p)
    return {"ok": True, "place": place_json(p)}

def h_delete(me, b, q, pid):
    own_place(pid, me)
    del S["places"][pid]
    S["media"].pop((pid, "thumb"), None), S["media"].pop((pid, "video"), None)
    return {"ok": True}

def h_copy(me, b, q, pid):
    src = S["places"].get(pid)
    if not src:
        raise ApiError(404, "Deze plek bestaat niet (meer)")
    if src["_owner"] == me:
        raise ApiError(400, "Deze plek staat al bij jou")
    if relation(me, src["_owner"]) != "friends":
        raise ApiError(403, "Je kan alleen plekken van vrienden bewaren")
    if src["status"] != "ready":
        raise ApiError(400, "Deze plek is nog niet klaar")
    done = next((p for p in S["places"].values() if p["_owner"] == me and p.get("_copiedFrom") == pid), None)
    if done:
        return {"ok": True, "place": place_json(done)}
    p = dict(src, id=secrets.token_hex(8), duplicateOf=None, createdAt=now_ms(), _owner=me,
             _copiedFrom=pid, _gen=0, practicalInfo=list(src.get("practicalInfo") or []))
    p["updatedAt"] = p["createdAt"]
    p["addedBy"] = src.get("addedBy") or S["users"][src["_owner"]]["name"]
    for kind in ("thumb", "video"):
        if (pid, kind) in S["media"]:
            S["media"][(p["id"], kind)] = S["media"][(pid, kind)]
    if p["video"] in ("pending", "downloading"):
        p["video"] = "failed"
    S["places"][p["id"]] = p
    return {"ok": True, "place": place_json(p)}

def h_friends(me, b, q):
    users = [u for u in S["users"].values() if u["id"] != me]
    pick = lambda rel: [person(u, me) for u in users if relation(me, u["id"]) == rel]
    return {"ok": True, "myCode": S["users"][me]["code"], "friends": pick("friends"),
            "incoming": pick("incoming"), "outgoing": pick("outgoing")}

def h_users(me, b, q):
    term = (q.get("q", [""])[0]).strip().casefold()
    found = [u for u in S["users"].values() if u["id"] != me and term in u["name"].casefold()]
    found.sort(key=lambda u: u["name"].casefold())
    return {"ok": True, "users": [person(u, me) for u in found[:50]]}

def h_request(me, b, q):
    uid, code = str(b.get("userId") or "").strip(), str(b.get("code") or "").strip().upper()
    if uid:
        other = other_user(uid)
    elif code:
        other = next((u for u in S["users"].values() if u["code"] == code), None)
        if not other:
            raise ApiError(404, "Geen gebruiker gevonden met code %s" % code)
    else:
        raise ApiError(400, "Geef een gebruiker of vriendcode op")
    if other["id"] == me:
        raise ApiError(400, "Dat ben je zelf")
    rel = relation(me, other["id"])
    if rel == "incoming":
        S["requests"].discard((other["id"], me))
        S["friends"].add(frozenset((me, other["id"])))
    elif rel == "none":
        S["requests"].add((me, other["id"]))
    return {"ok": True, "relation": relation(me, other["id"]), "user": person(other, me)}

def h_accept(me, b, q, uid):
    other = other_user(uid)
    if relation(me, uid) != "incoming":
        raise ApiError(404, "Er is geen vriendschapsverzoek van %s" % other["name"])
    S["requests"].discard((uid, me))
    S["friends"].add(frozenset((me, uid)))
    return {"ok": True, "relation": "friends", "user": person(other, me)}

def h_unfriend(me, b, q, uid):
    other = other_user(uid)
    if relation(me, uid) == "none":
        raise ApiError(404, "Jij en %s zijn geen vrienden en hebben geen open verzoek" % other["name"])
    S["friends"].discard(frozenset((me, uid)))
    S["requests"].discard((me, uid)), S["requests"].discard((uid, me))
    return {"ok": True, "relation": "none"}

def h_friend_places(me, b, q, uid):
    other = other_user(uid)
    if relation(me, uid) != "friends":
        raise ApiError(403, "Je ziet alleen de kaart van je vrienden")
    theirs, mine = ready_places(uid), ready_places(me)
    out = []
    for p in sorted(theirs, key=lambda p: -p["createdAt"]):
        j = place_json(p)
        j["matchesMine"] = any(same_place(p, m) for m in mine)
        out.append(j)
    common = [m["id"] for m in mine if any(same_place(m, p) for p in theirs)]
    return {"ok": True, "friend": person(other, me), "places": out, "myCommonIds": common}

def h_update(me, b, q):
    return {"ok": True, "versionCode": ARGS.app_version_code, "versionName": ARGS.app_version_name,
            "notes": ARGS.app_notes, "url": "/app/travel-reels.apk", "size": len(APK),
            "sha256": hashlib.sha256(APK).hexdigest()}


# (method, path regex, handler, needs session)
ROUTES = [(m, re.compile("^" + p + "$"), h, a) for m, p, h, a in [
    ("GET", "/auth/config", h_config, False), ("POST", "/auth/register", h_register, False),
    ("POST", "/auth/login", h_login, False), ("POST", "/auth/google", lambda me, b, q: social("google", b.get("idToken"), b), False),
    ("POST", "/auth/facebook", lambda me, b, q: social("facebook", b.get("accessToken"), b), False), ("POST", "/auth/code", h_code, False),
    ("POST", "/auth/logout", h_logout, False), ("GET", "/me", h_me, True),
    ("PATCH", "/me", h_rename, True), ("POST", "/me/name", h_choose_name, True),
    ("POST", "/me/avatar", h_avatar_up, True), ("DELETE", "/me/avatar", h_avatar_del, True),
    ("POST", "/me/admin-code", h_admin_code, True), ("POST", "/me/push-token", h_push_add, True),
    ("DELETE", "/me/push-token", h_push_del, True), ("GET", "/places", h_places, True),
    ("POST", "/places", h_create, True), ("POST", r"/places/([\w-]+)/retry", h_retry, True),
    ("DELETE", r"/places/([\w-]+)", h_delete, True), ("POST", r"/places/([\w-]+)/copy", h_copy, True),
    ("GET", "/friends", h_friends, True), ("GET", "/users", h_users, True),
    ("POST", "/friends/request", h_request, True), ("POST", r"/friends/([\w-]+)/accept", h_accept, True),
    ("DELETE", r"/friends/([\w-]+)", h_unfriend, True),
    ("GET", r"/friends/([\w-]+)/places", h_friend_places, True),
    ("GET", "/health", lambda me, b, q: {"ok": True, "tokenSet": True}, False), ("GET", "/app/update", h_update, False)]]
FILES = re.compile(r"^/(?:avatars/([\w-]+)\.jpg|media/([\w-]+)/(thumb\.jpg|video\.mp4)|app/travel-reels\.apk)$")

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "homelab-stub/1"

    def log_message(self, fmt, *args):
        if ARGS.verbose:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def send(self, status, data, ctype="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def reply(self, status, obj):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode())

    def handle_any(self):
        split = urllib.parse.urlsplit(self.path)
        path, query = split.path.rstrip("/") or "/", urllib.parse.parse_qs(split.query)
        cl = self.headers.get("Content-Length", "").strip()
        raw = self.rfile.read(int(cl)) if cl.isdigit() else b""
        if self.command in ("GET", "HEAD") and FILES.match(path):
            return self.serve_file(FILES.match(path))
        try:
            for method, rx, fn, needs_auth in ROUTES:
                m = rx.match(path)
                if not m or method != ("GET" if self.command == "HEAD" else self.command):
                    continue
                auth = self.headers.get("Authorization", "")
                token = auth[7:].strip() if auth.lower().startswith("bearer ") else ""
                with L:
                    sess = S["sessions"].get(token)
                    if needs_auth and (not sess or sess["uid"] not in S["users"]):
                        raise ApiError(401, "Log opnieuw in", auth=True)
                    extra = {}
                    if fn is h_avatar_up:
                        extra["raw"], body = raw, {}
                    else:
                        try:
                            body = json.loads(raw or b"{}")
                        except ValueError:
                            raise ApiError(400, "Ongeldige JSON in het verzoek")
                        if not isinstance(body, dict):
                            raise ApiError(400, "Verwacht een JSON-object")
                    if fn is h_logout:
                        extra["token"] = token
                    result = fn(sess["uid"] if sess else None, body, query, *m.groups(), **extra)
                return self.reply(200, result)
            known = any(rx.match(path) for _, rx, _, _ in ROUTES)
            raise ApiError(405 if known else 404, "Methode niet toegestaan" if known else "Onbekend pad: " + path)
        except ApiError as e:
            self.reply(e.status, dict({"ok": False, "error": e.msg}, **({"auth": True} if e.auth else {})))
        except Exception as e:  # keep serving; report as a JSON error
            self.reply(500, {"ok": False, "error": "Interne fout: %s" % e})

    def serve_file(self, m):
        with L:
            if m.group(1):
                data, ctype = S["avatars"].get(m.group(1)), "image/jpeg"
            elif m.group(2):
                got = S["media"].get((m.group(2), "thumb" if m.group(3) == "thumb.jpg" else "video"))
                data, ctype = got if got else (None, None)
            else:
                data, ctype = APK, "application/vnd.android.package-archive"
        if data is None:
            return self.reply(404, {"ok": False, "error": "Niet gevonden"})
        self.send(200, data, ctype)

    do_GET = do_POST = do_PATCH = do_DELETE = do_PUT = do_HEAD = handle_any

def default_apk():
    """A small zip (an APK is a zip) so that a download can run end to end."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        z.writestr("README.txt", "Placeholder for Travel Reels %s (versionCode %d), served by the home-lab "
                   "stand-in; not an installable app.\n" % (ARGS.app_version_name, ARGS.app_version_code))
    return buf.getvalue()

def main():
    global ARGS, APK
    ap = argparse.ArgumentParser(description="In-memory stand-in for the Travel Reels home-lab server")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--google-client-id", default="")
    ap.add_argument("--facebook-app-id", default="")
    ap.add_argument("--facebook-client-token", default="")
    ap.add_argument("--no-signup", action="store_true", help="advertise and enforce signup=false")
    ap.add_argument("--signup-mode", choices=("open", "invite"), default="open")
    ap.add_argument("--invite-code", action="append", default=[], help="extra reusable invite code")
    ap.add_argument("--tester", action="append", default=[], help="e-mail of an account marked tester")
    ap.add_argument("--public-url", default="")
    ap.add_argument("--analysis-delay", type=float, default=1.0, help="seconds before a result")
    ap.add_argument("--fetch-timeout", type=float, default=5.0, help="seconds per media download")
    ap.add_argument("--app-version-code", type=int, default=14)
    ap.add_argument("--app-version-name", default="1.13")
    ap.add_argument("--app-notes", default="")
    ap.add_argument("--apk", help="file served at /app/travel-reels.apk")
    ap.add_argument("--verbose", action="store_true", help="log requests to stderr")
    ARGS = ap.parse_args()
    ARGS.invite_code = [c.strip().upper() for c in ARGS.invite_code if c.strip()]
    ARGS.tester = [e.strip().lower() for e in ARGS.tester]
    with open(ARGS.apk, "rb") if ARGS.apk else io.BytesIO(default_apk()) as f:
        APK = f.read()
    srv = ThreadingHTTPServer((ARGS.host, ARGS.port), Handler)
    srv.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: threading.Thread(target=srv.shutdown, daemon=True).start())
    host, port = srv.server_address[:2]
    print("homelab listening on http://%s:%d" % (host, port), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for the app's server and for the search site, on this machine's loopback.

The app's server (CipherClient.pirate()):
  /api/webservice.php?action=getCategory         {"data": [categories]}
  /api/webservice.php?action=getMovie&category=ID {"data": [movies of ID, all for "0"]}
  /uploads/<file>                                 posters and .torrent files
The search site (settings link1 and link2):
  /search/<keyword>/0/0/<category>00              an HTML page with table#searchResult rows
The suggestions host, reached through the JVM's http proxy setting:
  /complete/search?client=firefox&q=<text>        ["<text>", [matching names]]

Usage: server.py PORT UPLOADS_DIR   (data from data/ beside this file)
"""
import html
import json
import os
import sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs, unquote_plus

HERE = os.path.dirname(os.path.abspath(__file__))
SEARCH_CATEGORIES = ["All", "Audio", "Video", "Applications", "Games", "Other"]


def load(name):
    with open(os.path.join(HERE, "data", name)) as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        path = url.path
        if path == "/api/webservice.php":
            return self.api(query)
        if path.startswith("/uploads/"):
            return self.upload(unquote_plus(path[len("/uploads/"):]))
        if path.startswith("/search/"):
            return self.search(path.split("/"))
        if path == "/complete/search":
            text = query.get("q", [""])[0]
            names = [m["name"] for m in load("movies.json") if text.lower() in m["name"].lower()]
            return self.reply(200, json.dumps([text, names]), "application/json")
        self.reply(404, "not found", "text/plain")

    def api(self, query):
        action = query.get("action", [""])[0]
        if action == "getCategory":
            return self.reply(200, json.dumps({"data": load("categories.json")}), "application/json")
        if action == "getMovie":
            category = query.get("category", ["0"])[0]
            movies = [m for m in load("movies.json") if category in ("0", m["category"])]
            return self.reply(200, json.dumps({"data": movies}), "application/json")
        self.reply(400, json.dumps({"error": "unknown action"}), "application/json")

    def upload(self, name):
        for folder in (UPLOADS, os.path.join(HERE, "data", "uploads")):
            file = os.path.join(folder, os.path.basename(name))
            if os.path.isfile(file):
                with open(file, "rb") as f:
                    kind = "application/x-bittorrent" if file.endswith(".torrent") else "image/png"
                    return self.reply(200, f.read(), kind)
        self.reply(404, "not found", "text/plain")

    def search(self, parts):
        # ["", "search", keyword, "0", "0", "<category>00"]
        if len(parts) < 6:
            return self.reply(404, "not found", "text/plain")
        keyword = unquote_plus(parts[2]).lower()
        category = int(parts[5][:-2] or "0")
        rows = []
        for m in load("movies.json"):
            if keyword not in m["name"].lower() or category not in (0, m["kind"]):
                continue
            rows.append(
                '<tr><td>%s</td><td><div class="detName"><a class="detLink" href="/uploads/%s">%s</a></div>'
                '<font class="detDesc">Uploaded %s, Size %s, ULed by stub</font></td><td>%d</td><td>%d</td></tr>'
                % (SEARCH_CATEGORIES[m["kind"]], html.escape(m["hash"]), html.escape(m["name"]),
                   m["uploaded"], m["size"], m["seeders"], m["leechers"]))
        page = ('<html><body><table id="searchResult"><thead><tr><th>Type</th><th>Name</th><th>SE</th>'
                '<th>LE</th></tr></thead><tbody>%s</tbody></table></body></html>' % "".join(rows))
        self.reply(200, page, "text/html")

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    UPLOADS = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "work", "uploads")
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()

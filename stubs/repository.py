# Stand-in for the app's remote repository: answers every GET with the reversed Base64 of repository.json.
import base64
import http.server
import os
import sys

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "repository.json")


class Repository(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        with open(DATA, "rb") as data:
            body = base64.b64encode(data.read())[::-1]
        self.send_response(200)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    http.server.HTTPServer(("127.0.0.1", port), Repository).serve_forever()

# Stand-in for the content server and the picture hosts the app names: an HTTPS file server on
# 127.0.0.1:443 that answers https://HOST/PATH with DATA/HOST/PATH.
# Usage: python3 server.py DATA CERT_DIR   (CERT_DIR holds cert.pem and key.pem)
import http.server, ssl, sys
root, certs = sys.argv[1], sys.argv[2]
class Handler(http.server.SimpleHTTPRequestHandler):
    def __init__(self, *a, **k): super().__init__(*a, directory=root, **k)
    def log_message(self, *a): pass
    def translate_path(self, path):
        return super().translate_path('/' + self.headers.get('Host', '').split(':')[0] + path)
server = http.server.ThreadingHTTPServer(('127.0.0.1', 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(certs + '/cert.pem', certs + '/key.pem')
server.socket = context.wrap_socket(server.socket, server_side=True)
server.serve_forever()

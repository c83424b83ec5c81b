#!/bin/bash
# Makes the stand-in server's TLS keystore when it is missing: a self-signed certificate for the
# five host names of stubs/hosts, password changeit. The server serves HTTPS with it and the tests
# trust it (-Djavax.net.ssl.trustStore=target/stub-server.jks -Djavax.net.ssl.trustStorePassword=changeit).
# Usage: build/stub-keystore.sh TARGET_FOLDER
set -e
store="$1/stub-server.jks"
[ -f "$store" ] && exit 0
keytool -genkeypair -noprompt -keystore "$store" -storetype JKS -storepass changeit -keypass changeit \
    -alias stub-server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=content-host.example" \
    -ext "SAN=dns:content-host.example,dns:media.example,dns:www.googleapis.com,dns:gdata.youtube.com,dns:i.ytimg.com"

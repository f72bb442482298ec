#!/usr/bin/env bash
# Starts the stand-ins for the outside servers, on this machine's loopback only, and returns once
# they answer: server.py (the app's server, the search site and the suggestions host) on
# STUB_PORT (8080), Debian's opentracker as the UDP tracker on TRACKER_PORT (6969), and Debian's
# aria2c seeding the payloads of data/payloads.txt, made anew in work/ with their torrents.
# aria2c's DHT is on only because aria2c announces to UDP trackers through that socket; it has no
# nodes to ask. `start.sh stop` stops them.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
work=$here/work
port=${STUB_PORT:-8080}
tracker_port=${TRACKER_PORT:-6969}

if [ -f "$work/pids" ]; then
    kill $(cat "$work/pids") 2>/dev/null || true
fi
[ "${1:-}" = stop ] && exit 0

rm -rf "$work"
mkdir -p "$work/payload" "$work/uploads" "$work/tracker"
grep -v '^#' "$here/data/payloads.txt" | while read -r torrent path size; do
    mkdir -p "$(dirname "$work/payload/$path")"
    head -c "$size" /dev/urandom > "$work/payload/$path"
    echo "$torrent ${path%%/*}" >> "$work/torrents"
done
sort -u "$work/torrents" | while read -r torrent top; do
    mktorrent -a "udp://127.0.0.1:$tracker_port/announce" -c "Stub torrent of $top" \
        -o "$work/uploads/$torrent" "$work/payload/$top" > /dev/null
    aria2c -S "$work/uploads/$torrent" | sed -n 's/^Info Hash: //p' >> "$work/tracker/whitelist.txt"
done

opentracker -i 127.0.0.1 -A 127.0.0.1 -p "$tracker_port" -P "$tracker_port" -d "$work/tracker" -w whitelist.txt \
    > "$work/tracker.log" 2>&1 &
echo $! >> "$work/pids"
python3 "$here/server.py" "$port" "$work/uploads" > "$work/server.log" 2>&1 &
echo $! >> "$work/pids"
aria2c -V --seed-ratio=0.0 --enable-dht=true --dht-file-path="$work/dht.dat" --enable-dht6=false --bt-enable-lpd=false \
    --enable-peer-exchange=false --interface=127.0.0.1 --disable-ipv6 --dir="$work/payload" \
    --console-log-level=warn --summary-interval=0 "$work"/uploads/*.torrent > "$work/seeder.log" 2>&1 &
echo $! >> "$work/pids"

# Ready once the server answers and the tracker knows the seeder of every torrent.
torrents=$(ls "$work"/uploads/*.torrent | wc -l)
for _ in $(seq 100); do
    if python3 - "$port" "$tracker_port" "$torrents" 2>/dev/null <<'PY'
import sys, urllib.request
port, tracker_port, torrents = sys.argv[1:]
urllib.request.urlopen("http://127.0.0.1:%s/api/webservice.php?action=getCategory" % port)
peers = urllib.request.urlopen("http://127.0.0.1:%s/stats?mode=peer" % tracker_port).read().split()[0]
sys.exit(0 if int(peers) >= int(torrents) else 1)
PY
    then
        exit 0
    fi
    sleep 0.2
done
echo "the stubs did not start: see the logs in $work" >&2
exit 1

#!/usr/bin/env bash
# Starts the chat server (Prosody, stubs/prosody/prosody.cfg.lua) in the background unless 127.0.0.1:5222 already answers.
set -eu
cd "$(dirname "$0")"
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
listening && exit 0
if ! command -v prosody >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody
	# The package's own service would take port 5222 with its own settings.
	service prosody stop >/dev/null 2>&1 || true
fi
mkdir -p /tmp/hsz-prosody
nohup prosody --config "$PWD/prosody.cfg.lua" >/tmp/hsz-prosody/stdout.log 2>&1 &
for i in $(seq 50); do
	listening && exit 0
	sleep 0.2
done
echo "prosody did not start; see /tmp/hsz-prosody/" >&2
exit 1

#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and the resource package (target/resources.ap_) from the
# app's res/ and manifest plus the resources of the support library's AARs (../support/target/aars).
set -euo pipefail
cd "$(dirname "$0")"
args=() pkgs=()
for aar in ../support/target/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  args+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_

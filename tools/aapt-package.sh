#!/usr/bin/env bash
# Merge the app's res/ with the res/ of every unpacked AAR, generate R.java for the
# app package and for every AAR package, and write the resource APK Robolectric loads.
# Called by Maven (maven-antrun-plugin, phase generate-sources); needs Debian's
# `aapt` and `android-framework-res` packages.
#
# usage: aapt-package.sh MANIFEST APP_RES AARS_DIR R_OUT_DIR APK_OUT
set -euo pipefail

manifest=$1 app_res=$2 aars=$3 r_out=$4 apk_out=$5
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "aapt-package.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-package.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# -S order = priority, first wins: the app, then the libraries.
res_args=(-S "$app_res")
packages=()
for dir in "$aars"/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")

# AARs are built with aapt2, which accepts <id name="x"/>; aapt v1 only knows
# <item type="id" name="x"/> ("Found tag id where item is expected").
# Rewrite the unpacked copies in target/ (idempotent).
{ grep -rlZE '<id[[:space:]]' "$aars"/*/res/values* 2>/dev/null || true; } |
  xargs -0 -r sed -i -E 's#<id([[:space:]][^>]*)/>#<item type="id"\1/>#g'

rm -rf "$r_out"
mkdir -p "$r_out" "$(dirname "$apk_out")"
"$AAPT" package -f -m \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -M "$manifest" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -J "$r_out" \
  -F "$apk_out"

#!/usr/bin/env bash
# Links the app's resources with those of its AAR dependencies, as the Android build would:
# unpacks each AAR (its classes go to the class path), compiles every res folder with Debian's
# aapt2, and links them into one resource APK plus the R classes of the app and of each AAR.
# Usage: resources.sh <aar dir> <work dir> <classes dir> <test aar dir> <test classes dir>
#   <assets taken at build time>
set -euo pipefail
aars=$1 work=$2 classes=$3 testaars=$4 testclasses=$5 buildassets=$6
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$top/src/main/AndroidManifest.xml

stamp=$( (cd "$top" && find src/main/res src/main/assets src/main/AndroidManifest.xml build/resources.sh -type f 2>/dev/null | sort | xargs cat; ls -l "$aars" "$testaars" "$buildassets") | sha1sum | cut -d' ' -f1)
if [ -f "$work/stamp" ] && [ "$(cat "$work/stamp")" = "$stamp" ] && [ -f "$classes/.aar-classes" ]; then
  exit 0
fi
rm -rf "$work" && mkdir -p "$work/aar" "$work/flat" "$work/gen" "$classes"

libs=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    libs+=(-R "$work/flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$testclasses"
for aar in "$testaars"/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "$work/test.jar"
  unzip -q -o "$work/test.jar" -d "$testclasses" -x 'META-INF/*' >/dev/null 2>&1
done
touch "$classes/.aar-classes"

aapt2 compile --dir "$top/src/main/res" -o "$work/flat/app.zip"
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
assets+=(-A "$buildassets")
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$manifest" --custom-package com.sylarix.er.a.sdk \
  --auto-add-overlay "${libs[@]}" -R "$work/flat/app.zip" "${assets[@]}" \
  --java "$work/gen" --extra-packages "$extra" -o "$work/resources.ap_"
echo "$stamp" > "$work/stamp"

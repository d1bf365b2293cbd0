#!/usr/bin/env bash
# Compiles src/main/res with the resources of every AAR (copied by Maven into target/aar), links
# them against Debian's framework-res.apk, writes R for the app, its res holders and each AAR, and
# puts the AARs' classes on the class path. Called by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/res-zip" "$T/generated-sources/r"
links=()
pkgs="res:app.res"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  dest="$T/classes"
  [ "$name" = monitor ] && dest="$T/test-classes"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$T/res-zip/$name.zip" ] || aapt2 compile --dir "$d/res" -o "$T/res-zip/$name.zip"
    links+=(-R "$T/res-zip/$name.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
rm -f "$T/res-zip/app.zip"
aapt2 compile --dir src/main/res -o "$T/res-zip/app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${links[@]}" \
  -R "$T/res-zip/app.zip" "${assets[@]}" --java "$T/generated-sources/r" --extra-packages "$pkgs" \
  --stable-ids build/stable-ids.txt -o "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prisario.gallery
PROPS

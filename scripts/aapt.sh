#!/bin/bash
# Unpacks the AAR dependencies, puts their classes on the class paths, and makes R and the
# resource apk with Debian's aapt. Called by the pom in generate-sources: aapt.sh BUILD_DIR BASEDIR
set -e
B="$1"; BASE="$2"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
RES=(); PKGS=()
for dir in aars test-aars; do
  [ -d "$B/$dir" ] || continue
  out="$B/classes"; [ "$dir" = test-aars ] && out="$B/test-classes"
  for aar in "$B/$dir"/*.aar; do
    d="${aar%.aar}"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
    fi
    [ "$dir" = aars ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" -S "$BASE/stubs/res" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$EXTRA"
{
  echo "android_resource_apk=$B/resources.ap_"
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.jalvotec.zhutuan"
  if [ -d "$BASE/src/main/assets" ]; then echo "android_merged_assets=$BASE/src/main/assets"; fi
} > "$B/test-classes/com/android/tools/test_config.properties"

#!/usr/bin/env bash
# Maven puts no AAR on a class path and has no aapt step. This script, run by exec-maven-plugin in
# generate-sources, (1) unpacks classes.jar (+ libs/*.jar) of every AAR dependency into target/classes
# (test-only AARs into target/test-classes), (2) runs Debian's aapt over src/main/res + every AAR's res/
# to produce R.java (app package + every AAR package, final ids) and the resources APK, and
# (3) tells Robolectric where the APK and the manifest are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29; aapt cannot read android-all
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt and android-framework-res are missing: apt-get install aapt android-framework-res (.ci/run does)" >&2
  exit 1
fi
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
main=$(tr ':' '\n' < "$T/aar-main.txt")
res=(-S src/main/res); [ -d stubs/res ] && res+=(-S stubs/res); pkgs=(); assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
for aar in $(tr ':' '\n' < "$T/aar-all.txt"); do
  d="$T/aar/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" <<<"$main"; then out="$T/classes"; else out="$T/test-classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] || continue
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ]; then
    # aapt2 shorthand that aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [[ " ${pkgs[*]} " != *" $p "* ]] && pkgs+=("$p")
done
# -S order = priority (app first); --auto-add-overlay lets library-only resources in.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS

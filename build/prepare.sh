#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, links the app's and the AARs' resources with Debian's aapt (R classes for every
# package, resources.ap_ for Robolectric) and builds the native node stand-in from stubs/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target} X=${1:-target}/aar-x GEN=${1:-target}/generated-sources/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes" "$T/native"

pkgs=() res=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar) d="$X/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  # test-only AARs go on the test class path, the others beside the app's classes
  case "$name" in monitor-*|espresso-*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done

# What this aapt (v1, Android 10 framework) rejects in the AARs' resources, mended on the copies:
# qualifiers v30 and up, <macro>, <id name/>, android: attrs redefined with a format, android:lStar,
# a percent dimen, and @id references to ids that a layout defines later.
find "$X" -path '*/res/*' -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
macros=$(cat "$X"/*/res/values/values.xml | perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }')
for f in "$X"/*/res/values*/*.xml; do
  perl -0pi -e 's/<macro name="[^"]+">[^<]*<\/macro>//g; s/<id name="([^"]+)"\s*\/>/<item name="$1" type="id"\/>/g;
    s/(<attr) format="[^"]*" (name="android:[^"]+"\/>)/$1 $2/g; s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g;
    s/<dimen name="m3_fab_corner_size">30%<\/dimen>/<item name="m3_fab_corner_size" type="dimen" format="fraction">30%<\/item>/g' "$f"
done
if [ -n "$macros" ]; then
  while IFS=$'\t' read -r k v; do
    grep -rlF "@macro/$k\"" "$X"/*/res >/dev/null 2>&1 || grep -rlF "@macro/$k<" "$X"/*/res >/dev/null 2>&1 || continue
    grep -rlF "@macro/$k" "$X"/*/res | xargs perl -pi -e "s{\\@macro/\Q$k\E(?=[\"<])}{$v}g"
  done <<< "$macros"
fi
find "$X" -path '*/res/color*' -name '*.xml' -exec perl -pi -e 's/\s*android:lStar="[^"]*"//g' {} +
find "$X" -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +

aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"

# Robolectric finds the linked resources through this file on the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T")/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dralalix.tyr
PROPS

# The native mail node stand-in (see stubs/)
if ls stubs/*.c >/dev/null 2>&1; then
  gcc -shared -fPIC -O2 -Wall -o "$T/native/libyggmail_mobile.so" stubs/*.c -lpthread
fi

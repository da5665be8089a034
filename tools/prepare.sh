#!/usr/bin/env bash
# Prepares what Maven can't: the Android libraries' classes and resources (AARs), R and the
# resources package that Robolectric loads (Debian's aapt), and the source files of the build
# (src/main/java less tools/left-out.txt). Run from the project root; tools/build.sh calls it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
LIBS=$T/android-libs
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. The AARs and their jars, merged into one jar once per change of tools/android-libs.xml.
if [ ! -f $T/android-libs.jar ] || [ tools/android-libs.xml -nt $T/android-libs.jar ]; then
  rm -rf $LIBS && mkdir -p $LIBS/files $LIBS/aar $LIBS/classes
  mvn -q -f tools/android-libs.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$LIBS/files"
  for f in $LIBS/files/*; do
    name=$(basename "$f"); name=${name%.*}
    case "$f" in
      *.aar)
        mkdir -p $LIBS/aar/$name && unzip -q -o "$f" -d $LIBS/aar/$name
        # aapt 1 reads ids only in their long form.
        find $LIBS/aar/$name -path '*/res/values*' -name '*.xml' -exec \
          sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' {} +
        for j in $LIBS/aar/$name/classes.jar $LIBS/aar/$name/libs/*.jar; do
          [ -f "$j" ] && unzip -q -o "$j" -d $LIBS/classes -x 'META-INF/*' 2>/dev/null || true
        done ;;
      *.jar) unzip -q -o "$f" -d $LIBS/classes -x 'META-INF/*' 2>/dev/null || true ;;
    esac
  done
  (cd $LIBS/classes && jar cf ../../android-libs.jar .)
fi

# 2. The sources: the whole of src/main/java but the mojom structs (see the README), and the
#    files in tools/left-out.txt (classes that stand twice and code that can't compile).
rm -rf $T/sources && mkdir -p $T/sources
printf '%s\n' alook com gen image indi org/chromium/base org/chromium/device/bluetooth \
  org/chromium/device/gamepad org/chromium/device/mojom/HidConstants.java | while read -r entry; do
  (cd src/main/java && find "$entry" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
    if grep -qxF "$f" tools/left-out.txt; then continue; fi
    mkdir -p "$T/sources/$(dirname "$f")"
    ln -sf "$PWD/src/main/java/$f" "$T/sources/$f"
  done
done

# 3. R for the app and for each library that reads its own R, and the resources package.
mkdir -p $T/generated-sources/r $T/generated-test-resources/com/android/tools
resdirs=(); packages=()
for d in $LIBS/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I $FRAMEWORK -F $T/resources.ap_
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=alook.browser
PROPS

# Build step run by pom.xml: needs Debian's aapt, android-framework-res and unzip.
set -e; cd target; rm -rf res gen; mkdir -p res gen
for a in aar/*.aar; do n=$(basename $a .aar)
  unzip -qo $a -d res/$n; unzip -qo res/$n/classes.jar -d classes
  [ -d res/$n/res ] && S="$S -S res/$n/res"
  [ -s res/$n/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' res/$n/AndroidManifest.xml)"
done
rm -rf res/*/res/*-v3[1-9]*
sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#; s#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' res/*/res/values/values.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res -I /usr/share/android-framework-res/framework-res.apk $S -J gen --extra-packages ${P#:} -F resources.ap_
